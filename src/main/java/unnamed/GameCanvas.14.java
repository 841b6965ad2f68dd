package unnamed;

import javax.microedition.lcdui.Canvas;

import output.OskarMidlet;

public final class GameCanvas extends Canvas implements Runnable {

	public static boolean paused = false;
	public Board board = new Board(this);
	public MenuRenderer menuRenderer = new MenuRenderer(this);
	public boolean paused2 = false;
	public boolean busy = false;
	public boolean flagged = false;

	public int mode2 = 0;
	public int difficulty2 = 0;
	public int difficulty3 = 3;

	public int frame;
	public int level2;
	public int hours;
	public int minutes;

	public boolean gameOver = false;
	public int coins = 0;

	// Key sequence 5-6-8-3-7 refills all three health bars
	public static final int[] keyCodes = {
			53, 54, 56, 51, 55 };

	public int cheatIndex = 0, cooldown3 = 0;

	public int[] itemX = new int[100];

	public String[] languageCodes = { "RU", "DE", "EN"};

	public int menuIndex = 0;
	public int lastKey2 = -1, hoverIndex = -1;

	public static int room = 2, difficulty4 = 2;

	public int screenState2 = 0;
	public byte cursorRow = 0, cursorLimit = 0;
	public int counter = 0;
	public boolean choosingTarget = false;
	public byte cursorCol = 1;
	public byte heroState = 7, heroAnim = 0, heroType = 2;

	public static final byte[] boardSizes = { 8, 10, 8, 8, 8, 8, 10, 8, 6
	};

	public static short tileSize = 13;

	public int[] playerPos, bulletDir, itemKind;

	public int facing2, cameraY, offsetX, offsetY, cursorStep, mode,
			centerY, cooldown, lives;
	public boolean initialized;

	public int[] health;

	public int[][] enemyPos;
	public int[] accumA;
	public int[] bonusTypes, timers;

	public static final byte[][] blockDefs = { { 2, 1 }, { 3, 3 }, { 2, 1 },
			{ 2, 1 }, { 2, 2 }, { 2, 2 }, { 4, 2 }, { 2, 1 }, { 1, 1 } };

	public int[][] cellTable;
	public int[][] currentLayerAux;

	public int jumpTimer, currentStage, animFrame, offsetB;

	public static final int[] pageSizes = { 32, 76, 80 };
	public boolean keyHeld;

	public int idleTicks;

	public static int wrapIndex = 0;

	public boolean continueAllowed;

	public int screenState;

	public boolean isSwiping;

	public boolean blinkOn;

	public short curtainX, actorX, actorY, ballY, ballDx, actorHalfW, actorHalfH;

	public static boolean soundEnabled = true;

	public int[] actionBuffer;

	public int checkpoint;

	public boolean bossActive;

	public boolean[] unlocked;

	public byte activeEntry, activeSub;

	public int[] keyQueue;
	public int bossCount;

	/**
	 * Options screen: 4/6 cycle checkpoint through 0..2 and 2/8 scroll wrapIndex. Keys that change
	 * nothing leave handled false, so no repaint happens.
	 */
	public final void handleOptionsKey(int keyCode) {
		boolean handled = true;
		switch (keyCode) {
		case Canvas.KEY_NUM2:
		case 1233:
			keyHeld = false;
			// wrapIndex never goes below 0.
			if (wrapIndex > 0) {
				wrapIndex--;
			} else {
				handled = false;
			}
			break;
		case Canvas.KEY_NUM4:
		case 1232:
			keyHeld = true;
			// Changing page resets the scroll, so wrapIndex can't stay above the new page's limit
			// (a scroll of 60 on the 76 page would overrun the 32 page, whose limit is 23).
			wrapIndex = 0;
			idleTicks = 0;
			if (checkpoint > 0) {
				checkpoint--;
			} else {
				checkpoint = 2;
			}
			break;
		case Canvas.KEY_NUM6:
		case 1231:
			keyHeld = true;
			wrapIndex = 0;
			idleTicks = 0;
			if (checkpoint < 2) {
				checkpoint++;
			} else {
				checkpoint = 0;
			}
			break;
		case Canvas.KEY_NUM8:
		case 1234:
			keyHeld = false;
			// The last reachable scroll is the page size minus 9, for example 80 - 9 = 71.
			if (wrapIndex < pageSizes[checkpoint] - 9) {
				wrapIndex++;
			} else {
				handled = false;
			}
			break;
		case Canvas.KEY_NUM5:
		case 1300:
		case -7:
			screenState = 1;
			screenState2 = 8;
			break;
		default:
			handled = false;
			break;
		}
		if (handled) {
			refresh();
		}
		return;
	}

	/**
	 * Runs only while activeEntry is 0 or more; dispatchKey sends keys here instead of to the game
	 * until activeEntry goes back to -1.
	 */
	public final void handleHelpKey(int keyCode) {
		boolean handled = true;
		switch (keyCode) {
		case Canvas.KEY_NUM2:
		case 1233:
			if (activeSub > 0) {
				activeSub--;
			} else {
				handled = false;
			}
			break;
		case Canvas.KEY_NUM8:
		case 1234:
			// The scroll limit is the entry's line count minus 9, as on the options pages.
			if (activeSub < MenuRenderer.lineCounts[activeEntry] - 9) {
				activeSub++;
			} else {
				handled = false;
			}
			break;
		case Canvas.KEY_NUM5:
		case 1300:
		case -7:
		case -6:
			// Closing entries below 19 clears their unlocked flag; closing entry 0 also clears
			// entries 2 and 3.
			if (activeEntry < 19) {
				unlocked[activeEntry] = false;
				if (activeEntry == 0) {
					unlocked[2] = false;
					unlocked[3] = false;
				}
			}
			activeEntry = -1;
			break;
		default:
			handled = false;
			break;
		}
		if (handled) {
			refresh();
		}
		return;
	}

	public final void handleSettingsKey(int keyCode) {
		boolean handled = true;
		switch (keyCode) {
		case -6:
			// Both indices go back to -1 before the records are rewritten with defaults and
			// reloaded into the score lines.
			lastKey2 = hoverIndex = -1;
			openStore();
			writeDefaultRecords();
			loadScoreLines();
			closeStore();
			break;
		case -7:
		case 1300:
			screenState = 1;
			screenState2 = 8;
			break;
		default:
			handled = false;
			break;
		}
		if (handled) {
			refresh();
		}
		return;
	}

	public final void handleMainMenuKey(int keyCode) {
		boolean handled = true;
		switch (keyCode) {
		case -6:
		case 53:
		case 1300:
			// currentStage wraps within cursorCol..heroState-1. cursorCol starts at 1, so stage 0
			// is skipped until the in-game menu sets cursorCol to 0.
			switch (currentStage) {
			case 0:
				board.clear();
				screenState = 2;
				loadLevelAssets(false);
				screenState2 = 8;
				if (continueAllowed) {
					initGame();
					// resetTables runs while all three accumA entries are 2; they are zeroed again
					// right after the call.
					accumA[0] = 2;
					accumA[1] = 2;
					accumA[2] = 2;
					resetTables();
					accumA[0] = 0;
					accumA[1] = 0;
					accumA[2] = 0;
					continueAllowed = false;
				}
				board.setMusic(1, soundEnabled);
				break;
			case 1:
				board.clear();
				loadLevelAssets(false);
				startNewGame();
				screenState = 2;
				screenState2 = 8;
				board.setMusic(1, soundEnabled);
				break;
			case 2:
				jumpTimer = 0;
				screenState = 7;
				screenState2 = 8;
				break;
			case 3:
				openStore();
				loadScoreLines();
				closeStore();
				screenState = 4;
				screenState2 = 8;
				break;
			case 4:
				checkpoint = 0;
				wrapIndex = 0;
				screenState = 9;
				screenState2 = 8;
				idleTicks = 0;
				keyHeld = true;
				break;
			case 5:
				wrapIndex = 0;
				screenState = 8;
				screenState2 = 8;
				break;
			case 6:
				OskarMidlet.midlet.quit();
				break;
			}
			break;
		case 50:
		case 1233:
		case 54:
		case 1231:
			// animFrame keeps the previous offsetB, and offsetB restarts at 0 for the new
			// selection.
			animFrame = offsetB;
			offsetB = 0;
			currentStage--;
			if (currentStage < cursorCol) {
				currentStage = heroState - 1;
			}
			break;
		case 52:
		case 1232:
		case 56:
		case 1234:
			animFrame = offsetB;
			offsetB = 0;
			currentStage++;
			if (currentStage == heroState) {
				currentStage = cursorCol;
			}
			break;
		default:
			handled = false;
			break;
		}
		if (handled) {
			refresh();
		}
		return;
	}

	public final void handleLanguageKey(int keyCode) {
		boolean handled = true;
		switch (keyCode) {
		case -6:
		case 53:
		case 1300:
			// Row 0 toggles sound. Every other row steps menuIndex 0, 2, 0, so the value 1 is
			// never chosen.
			if (jumpTimer == 0) {
				soundEnabled = !soundEnabled;
				if (soundEnabled) {
					board.setMusic(0, soundEnabled);
				} else {
					board.clear();
				}
				break;

			}
			menuIndex++;
			if (menuIndex == 1) {
				menuIndex = 2;
			}
			if (menuIndex > 2) {
				menuIndex = 0;
			}

			menuRenderer.refreshMenu(true);
			break;
		case 50:
		case 1233:
		case 54:
		case 1231:
			jumpTimer--;
			// jumpTimer wraps within heroAnim..heroType-1, which is 0..1 with the defaults.
			if (jumpTimer < heroAnim) {
				jumpTimer = heroType - 1;
			}
			break;
		case 52:
		case 1232:
		case 56:
		case 1234:
			jumpTimer++;
			if (jumpTimer == heroType) {
				jumpTimer = heroAnim;
			}
			break;
		case -7:

			openStore();
			saveSettings();
			closeStore();
			screenState = 1;
			screenState2 = 8;
			break;

		default:
			handled = false;
			break;
		}
		if (handled) {
			refresh();
		}
		return;
	}

	/**
	 * Returns the next cheat position (index + 1) on a match and 0 otherwise, so any wrong key
	 * restarts the sequence. cheatIndex must stay in 0..4; the caller resets it on reaching 5.
	 */
	public final int matchCheatKey(int keyCode) {
		int index = cheatIndex;
		if (keyCodes[index] == keyCode) {
			keyCode = index + 1;
		} else {
			keyCode = 0;
		}
		return keyCode;
	}

	public final void handleGameKey(int keyCode) {
		int enemyIndex = 0, index = 0;
		// While the game-over notice shows, only the confirm and soft keys react; they dismiss it.
		if (gameOver) {
			switch (keyCode) {
			case -6:
			case -7:
			case KEY_NUM5:
			case 1300:
				gameOver = false;
				break;
			default:
				break;

			}
		} else if (choosingTarget) {
			if (cooldown3 == 0) {
				switch (keyCode) {
				case -6:
				case -7:
					choosingTarget = false;
					break;
				case KEY_NUM2:
				case 1233:
					counter--;
					// counter wraps within cursorRow..cursorLimit-1 in both directions.
					if (counter < cursorRow) {
						counter = cursorLimit - 1;
					}
					break;
				case KEY_NUM4:
				case 1232:
				case 1231:
				case KEY_NUM6:
					choosingTarget = false;
					break;
				case KEY_NUM5:
				case 1300:
					// A zero action ends the selection without doing anything.
					if (actionBuffer[counter] != 0) {
						blinkOn = false;
						bossActive = false;
						initialized = false;
						bulletDir[0] = room;
						bulletDir[1] = actorX;
						bulletDir[2] = actorY;

						// The room cases below change the destination only when no triplet is
						// registered at the actor's cell.
						if (findTripletIndex(room, actorX, actorY) == -1) {
							switch (room) {
							case 1:
								if (cellTable[actorY][actorX] == 104) {
									bulletDir[1] = 6;
									bulletDir[2] = 2;
								}
								if (cellTable[actorY][actorX] == 105) {
									bulletDir[1] = 5;
									bulletDir[2] = 1;
								}
								if (cellTable[actorY][actorX] == 27) {
									bulletDir[1]++;
									bulletDir[2]++;
								}

								if ((cellTable[actorY][actorX] == 24
										|| cellTable[actorY][actorX] == 25 || cellTable[actorY][actorX] == 26)
										&& currentLayerAux[actorY][actorX] == 0) {
									bulletDir[2]++;
								}
								if (cellTable[actorY][actorX] == 156
										|| cellTable[actorY][actorX] == 106) {
									if (findTripletIndex(room, 4, 4) == -1) {
										bulletDir[1] = 4;
										bulletDir[2] = 4;
									} else {
										if (findTripletIndex(room, 5, 4) == -1) {
											bulletDir[1] = 5;
											bulletDir[2] = 4;
										} else {
											bulletDir[1] = 6;
											bulletDir[2] = 4;
										}
									}
								}
								break;
							case 5:
							case 0:
							case 3:
								if (cellTable[actorY][actorX] != 135
										&& cellTable[actorY][actorX] != 117) {

								} else {
									if (room == 5) {
										bulletDir[1] = 3;
										bulletDir[2] = 6;

									} else {
										bulletDir[1] = 3;
										bulletDir[2] = 4;
									}
								}
								if (room == 5
										&& (cellTable[actorY][actorX] == 109 || cellTable[actorY][actorX] == 103)) {
									bulletDir[1] = 3;
									bulletDir[2] = 2;
								}
								break;
							case 2:
								if ((cellTable[actorY][actorX] == 134)
										|| (cellTable[actorY][actorX] == 118)) {
									bulletDir[1] = 6;
									bulletDir[2] = 3;
								}
								break;
							case 4:
								if ((cellTable[actorY][actorX] == 104)
										|| (((findEnemyIndex(room,
												currentLayerAux, 124) == -1 && cellTable[actorY][actorX] == 124)
												|| (findEnemyIndex(room,
														currentLayerAux, 125) == -1 && cellTable[actorY][actorX] == 125) || (findEnemyIndex(
												room, currentLayerAux,
												127) == -1 && cellTable[actorY][actorX] == 127)))) {
									bulletDir[1] = 5;
									bulletDir[2] = 6;
								}
								break;
							case 7:
								if (cellTable[actorY][actorX] == 159) {
									bulletDir[1] = 6;
									bulletDir[2] = 2;
								}
								break;
							}
							if (bulletDir[0] == room
									&& bulletDir[1] == actorX
									&& bulletDir[2] == actorY) {
								if (cellTable[actorY][actorX] == 116) {
									if (cellTable[actorY + 1][actorX + 1] == 116) {
										bulletDir[1] = actorX + 1;
										bulletDir[2] = actorY + 1;
									}
								}
							}
						}
						// In any mode other than 0 the destination is always the player's stored
						// position.
						if (mode != 0) {
							bulletDir[0] = playerPos[0];
							bulletDir[1] = playerPos[1];
							bulletDir[2] = playerPos[2];
						}
						itemKind[0] = bulletDir[0];
						itemKind[1] = bulletDir[1];
						itemKind[2] = bulletDir[2];
						room = selectLevelLayers(playerPos[0]);
						actorX = (short) playerPos[1];
						actorY = (short) playerPos[2];
						computeSpriteScreen(room);
						// A nonzero ballY blocks arrow movement, which runs only while ballY is 0.
						ballY = 1;
						cooldown = actionBuffer[counter];
					} else {
						choosingTarget = false;
					}
					break;
				case KEY_NUM8:
				case 1234:
					counter++;
					if (counter == cursorLimit) {
						counter = cursorRow;
					}
					break;
				default:
					break;

				}
			}

		} else if (flagged) {
			switch (keyCode) {
			case -6:
			case -7:
				flagged = false;
				mode2 = difficulty2;
				break;
			case Canvas.KEY_NUM5:
			case 1300:
				switch (mode2) {
				case 1:
					board.clear();
					board.setMusic(0, soundEnabled);
					screenState = 1;
					loadLevelAssets(true);
					screenState2 = 8;
					cursorCol = 0;
					currentStage = 0;
					break;
				case 2:
					continueAllowed = true;
					if (continueAllowed) {
						initGame();
						accumA[0] = 2;
						accumA[1] = 2;
						accumA[2] = 2;
						resetTables();
						accumA[0] = 0;
						accumA[1] = 0;
						accumA[2] = 0;
						continueAllowed = false;
					}
					break;

				case 0:
					// Each health bar loses 2 and each timer becomes 16 before the save is
					// written.
					bonusTypes[0] = -2;
					bonusTypes[1] = -2;
					bonusTypes[2] = -2;
					health[0] += bonusTypes[0];
					health[1] += bonusTypes[1];
					health[2] += bonusTypes[2];
					timers[0] = 16;
					timers[1] = 16;
					timers[2] = 16;
					gameOver = true;
					openStore();
					saveGame(false);
					closeStore();

					System.out.println("-------------");
					System.out.println("Quick Saving the Game");
					System.out.println("-------------");

					break;
				}
				flagged = false;
				mode2 = difficulty2;
				break;
			case Canvas.KEY_NUM8:
			case 1234:
				// mode2 wraps within difficulty2..difficulty3 in both directions.
				if (mode2 == difficulty3) {
					mode2 = difficulty2;
				}

				else {
					mode2++;
				}
				break;
			case Canvas.KEY_NUM2:
			case 1233:
				if (mode2 == difficulty2) {
					mode2 = difficulty3;
				} else {
					mode2--;
				}
				break;
			}

		} else if ((cooldown3 != 0) && (cooldown3 == 0)) {
			switch (keyCode) {
			case -7:
				difficulty2 = 1;
				flagged = true;
				mode2 = difficulty2;
				break;
			}
		} else {
			switch (keyCode) {
			// room cycles through 0..8 with wraparound, matching the 9 entries of boardSizes and
			// blockDefs. The actor restarts at that room's blockDefs cell.
			case Canvas.KEY_NUM1:
				if (room == 0) {
					room = 9;
				}
				room = selectLevelLayers(room - 1);
				actorX = (short) blockDefs[room][0];
				actorY = (short) blockDefs[room][1];
				actorHalfW = actorX;
				actorHalfH = actorY;
				computeSpriteScreen(room);
				break;
			case Canvas.KEY_NUM3:
				if (room == 8) {
					room = -1;
				}
				room = selectLevelLayers(room + 1);
				actorX = (short) blockDefs[room][0];
				actorY = (short) blockDefs[room][1];
				actorHalfW = actorX;
				actorHalfH = actorY;
				computeSpriteScreen(room);
				break;
			case Canvas.KEY_STAR:
				soundEnabled = !soundEnabled;
				if (soundEnabled) {
					board.setMusic(1, soundEnabled);
				} else {
					board.clear();
				}
				break;

			case Canvas.KEY_NUM0:
				if (isSwiping) {
					if (mode != -1 && mode != 4) {
						room = selectLevelLayers(playerPos[0]);
						actorX = (short) playerPos[1];
						actorY = (short) playerPos[2];
						actorHalfW = actorX;
						actorHalfH = actorY;
						computeSpriteScreen(room);
						tileSize = 0;
					}
				} else {
					// Toggles tileSize between 13 and 0: |13 - 13| = 0 and |0 - 13| = 13.
					tileSize = (short) Math.abs(tileSize - 13);
				}

				break;
			case 1233:
			case Canvas.KEY_NUM2:
			case 1234:
			case Canvas.KEY_NUM8:
			case 1232:
			case Canvas.KEY_NUM4:
			case 1231:
			case Canvas.KEY_NUM6:
				// Each direction checks bounds and its target cell on its own, and a cell value of
				// -1 always blocks the move.
				if (ballY == 0) {
					if (actorX > 0) {
						if (actorY > 0) {
							if (currentLayerAux[actorY - 1][actorX] != -1) {
								if (currentLayerAux[actorY - 1][actorX] != 2) {
									if (currentLayerAux[actorY - 1][actorX] != 22) {
										if (currentLayerAux[actorY - 1][actorX] != 6) {
											if (keyCode == 1233 || keyCode == 50) {
												actorY--;
												// Row 0 can only be entered on cells 3, 4 or 5;
												// otherwise the step up is undone.
												if (actorY == 0) {
													if (currentLayerAux[actorY][actorX] != 5
															&& currentLayerAux[actorY][actorX] != 3
															&& currentLayerAux[actorY][actorX] != 4) {
														actorY++;
													}
												}
											}
										}
									}
								}
							}
						}
					}
					if (actorX > 0) {
						// The board is square, so boardSizes[room] limits both the lower and the
						// right edge.
						if (actorY + 1 < boardSizes[room]) {
							if (currentLayerAux[actorY + 1][actorX] != -1) {
								if (keyCode == 1234 || keyCode == 56) {
									actorY++;
								}
							}
						}
					}
					if (actorX > 0) {
						if (actorY > 0) {
							if (currentLayerAux[actorY][actorX - 1] != -1) {
								if (currentLayerAux[actorY][actorX - 1] != 6) {
									if (keyCode == 1232 || keyCode == 52) {
										actorX--;
										// Column 0 can only be entered on cells 120, 121, 5, 3 or
										// 4; otherwise the step left is undone.
										if (actorX == 0) {
											if (currentLayerAux[actorY][actorX] != 120
													&& currentLayerAux[actorY][actorX] != 121
													&& currentLayerAux[actorY][actorX] != 5
													&& currentLayerAux[actorY][actorX] != 3
													&& currentLayerAux[actorY][actorX] != 4) {
												actorX++;
											}
										}
									}
								}
							}
						}
					}
					if (actorX + 1 < boardSizes[room]) {
						if (actorY > 0) {
							if (currentLayerAux[actorY][actorX + 1] != -1) {
								if (keyCode == 1231 || keyCode == 54) {
									actorX++;
								}
							}
						}
					}
					// actorHalfW/actorHalfH hold the position from before this key, so this
					// detects an actual move.
					if (isDifferent(actorHalfW, actorHalfH, actorX, actorY)) {
						short direction = getDirection(actorX, actorY, actorHalfW,
								actorHalfH);

						// This stays -1 unless a door switched rooms.
						difficulty4 = -1;
						switch (currentLayerAux[actorY][actorX]) {
						case 3:
						case 4:
						case 5:
							// Stepping onto a door cell moves the actor into the linked room
							if (getCellFlag(room, actorX, actorY) == 0) {
								difficulty4 = findCellLayer(room,
										actorX, actorY);
								if (difficulty4 > -1) {
									stepActor(difficulty4, room, direction);
									room = selectLevelLayers(difficulty4);
									// After a room switch the previous position is reset to the
									// new cell.
									actorHalfW = actorX;
									actorHalfH = actorY;
									lives = 3;
								}
							}
							break;
						}
						blinkOn = true;
						computeSpriteScreen(room);
						ballDx = getDirection(actorX, actorY, actorHalfW,
								actorHalfH);
						curtainX = (short) computeActions(true, room,
								actorX, actorY, 0, currentLayerAux);
					}
				}
				break;
			case Canvas.KEY_NUM7:
			case Canvas.KEY_NUM9:
				lives = 3;
				break;
			// When busy, the menu range starts at 0 and includes the quick save. Otherwise it
			// starts at 1, and scrolling never reaches 0.
			case -7:
				if (busy) {
					flagged = true;
					difficulty2 = 0;
				} else {
					difficulty2 = 1;
					flagged = true;
				}
				mode2 = difficulty2;
				break;
			case -6:
			case Canvas.KEY_NUM5:
			case 1300:
				if (cooldown3 == 0) {
					enemyIndex = -1;
					// Scans all three enemy slots; if several match, the last one wins.
					for (index = 0; index < 3; index++) {
						if (enemyPos[index][0] == room
								&& enemyPos[index][1] == actorX
								&& enemyPos[index][2] == actorY) {
							enemyIndex = index;
						}
					}
					// An empty cell with mode 0 and no enemy acts at once. Otherwise the chooser
					// opens in a nonzero mode or when more than one action is available.
					if (cellTable[actorY][actorX] == 0 && mode == 0
							&& enemyIndex == -1) {
						blinkOn = false;
						bossActive = false;
						initialized = false;
						bulletDir[0] = room;
						bulletDir[1] = actorX;
						bulletDir[2] = actorY;
						itemKind[0] = bulletDir[0];
						itemKind[1] = bulletDir[1];
						itemKind[2] = bulletDir[2];
						room = selectLevelLayers(playerPos[0]);
						actorX = (short) playerPos[1];
						actorY = (short) playerPos[2];
						computeSpriteScreen(room);
						ballY = 1;
					} else {
						if (mode != 0) {
							choosingTarget = true;
							counter = 0;
						}
						cursorLimit = (byte) computeActions(true, room,
								actorX, actorY, 0, currentLayerAux);
						if (cursorLimit > 1) {
							counter = 0;
							choosingTarget = true;
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Keys are ignored while screenState2 is nonzero; screen changes set it to 8. Any exception
	 * from a handler is dropped, and the changes made before it stay in place.
	 */
	public final void dispatchKey(int keyCode) {
		try {
			if (screenState2 == 0) {
				switch (screenState) {
				case 9:
					handleOptionsKey(keyCode);
					break;
				case 5:
					handleLeftKey(keyCode);
					break;
				case 4:
					handleSettingsKey(keyCode);
					break;
				case 3:
					handleInfoScreenKey(keyCode);
					break;
				case 2:
					if (activeEntry > -1) {
						handleHelpKey(keyCode);
					} else if (offsetY == 0 && offsetX == 0 || gameOver) {
						handleGameKey(keyCode);
					}
					// The cheat sequence is tracked on every key in game state, whichever handler
					// took the key.
					cheatIndex = matchCheatKey(keyCode);
					if (cheatIndex == keyCodes.length) {
						cheatIndex = 0;
						// Each bar gains 10, capped at 100, so 95 becomes 100.
						health[0] += 10;
						if (health[0] > 100) {
							health[0] = 100;
						}
						health[1] += 10;
						if (health[1] > 100) {
							health[1] = 100;
						}
						health[2] += 10;
						if (health[2] > 100) {
							health[2] = 100;
						}

					}

					break;
				case 8:
					handleScrollKey(keyCode);
					break;
				case 6:
					handleTextKey(keyCode);
					break;
				case 1:
					handleMainMenuKey(keyCode);
					break;
				case 7:
					handleLanguageKey(keyCode);
					break;
				}
			}
		} catch (Exception e) {
		}
		return;
	}

	/**
	 * Replays the queued keys in order and clears isSwiping after each one. bossCount must not
	 * exceed the length of keyQueue. Resetting bossCount to 0 means each key is sent only once.
	 */
	public final void flushKeyQueue() {
		int i = 0;
		for (; i < bossCount; i++) {
			dispatchKey(keyQueue[i]);
			isSwiping = false;
		}
		bossCount = 0;
		return;
	}
}
