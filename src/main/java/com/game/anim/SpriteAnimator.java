/*
 * Moves an entity along path offsets, one pair per update, while stepping it through an animation
 * sequence. startAnimation copies a sequence from FlyerData.sequences into entity.animSteps, one
 * row of five shorts per step: path index, repeat target, repeats done, pair cursor and a value
 * for applyStepValue. updateAnimation reads state[29] as the current step, state[30] as the
 * sequence repeat limit and state[31] as the finished flag, and on finishing calls changeAction
 * with state[28].
 */
package com.game.anim;

import app.game.MainGame;
import game.entity.Entity;

public final class SpriteAnimator {
    public static void updateAnimation(Entity entity) {
        short[][] spriteFrames;
        short s;
        short spriteIndex;
        // Once finished, the next update drops the step table and does nothing else.
        if (entity.state[31] == 1) {
            entity.animSteps = null;
        } else {
            spriteFrames = FlyerData.paths;
            spriteIndex = entity.animSteps[entity.state[29]][0];
            s = entity.animSteps[entity.state[29]][3];
            // Each paths row holds x,y offset pairs, and cursor s reads pair s. posX >> 8
            // drops the low 8 bits of the position before the offset is added.
            int x = (entity.posX >> 8) + spriteFrames[spriteIndex][s << 1];
            int y = (entity.posY >> 8) + spriteFrames[spriteIndex][1 + (s << 1)];
            // Clamps to 16 inside the map edge: with a map width of 640, x = 650 becomes 624 and x
            // = -3 becomes 16.
            x = x <= 0 ? 16 : (x >= MainGame.mapRenderer.mapSize.width ? MainGame.mapRenderer.mapSize.width - 16 : x);
            y = y <= 0 ? 16 : (y >= MainGame.mapRenderer.mapSize.height ? MainGame.mapRenderer.mapSize.height - 16 : y);
            entity.setPosition(x, y);
            entity.animSteps[entity.state[29]][3]++;
            // Cursor is past the last pair: a path row of 10 shorts holds 5 pairs, and because the
            // cursor restarts at 1, each pass visits pairs 1 to 4.
            if (entity.animSteps[entity.state[29]][3] >= spriteFrames[entity.animSteps[entity.state[29]][0]].length / 2) {
                entity.loopCounter++;
                if (entity.loopCounter >= entity.config.getLoopLength(entity.kind)) {
                    entity.animSteps[entity.state[29]][2]++;
                    entity.loopCounter = 0;
                }
                // Replays the same path until the repeats done reach the step's target, then moves
                // on to the next step.
                if (entity.animSteps[entity.state[29]][2] < entity.animSteps[entity.state[29]][1]) {
                    entity.animSteps[entity.state[29]][3] = 1;
                } else {
                    entity.state[29]++;
                    if (entity.state[29] >= entity.animSteps.length) {
                        // A limit of -1 loops the sequence forever; the reset loops below reuse s
                        // and spriteIndex as plain counters.
                        if (entity.state[30] == -1) {
                            entity.state[29] = 0;
                            for (s = 0; s < entity.animSteps.length; s++) {
                                for (spriteIndex = 0; spriteIndex < entity.animSteps[0].length; spriteIndex++) {
                                    entity.animSteps[s][2] = 0;
                                    entity.animSteps[s][3] = 1;
                                }
                            }
                        } else if (entity.state[30] > entity.repeatCount + 1) {
                            entity.state[29] = 0;
                            for (s = 0; s < entity.animSteps.length; s++) {
                                for (spriteIndex = 0; spriteIndex < entity.animSteps[0].length; spriteIndex++) {
                                    entity.animSteps[s][2] = 0;
                                    entity.animSteps[s][3] = 1;
                                }
                            }
                            entity.repeatCount++;
                        } else {
                            entity.state[31] = 1;
                            entity.changeAction(entity.state[28], entity.direction);
                            entity.onAnimEnd(1077936128);
                            for (s = 0; s < entity.animSteps.length; s++) {
                                for (spriteIndex = 0; spriteIndex < entity.animSteps[0].length; spriteIndex++) {
                                    entity.animSteps[s][2] = 0;
                                    entity.animSteps[s][3] = 1;
                                }
                            }
                        }
                    } else {
                        // Entering a new step clears its repeat count and then applies the step's
                        // value.
                        entity.animSteps[entity.state[29]][2] = 0;
                        entity.onAnimStart(1077936128);
                        entity.applyStepValue(entity.animSteps[entity.state[29]][4]);
                    }
                }
            }
        }
    }

    public static void startAnimation(Entity entity, int animIndex) {
        if (animIndex != -1) {
            int step;
            // Each sequence row supplies the path index, the repeat target and the step value, and
            // the cursor starts at 1.
            entity.animSteps = new short[FlyerData.sequences[animIndex].length][5];
            for (step = 0; step < entity.animSteps.length; ++step) {
                for (short s = 0; s < entity.animSteps[0].length; s++) {
                    entity.animSteps[step][0] = FlyerData.sequences[animIndex][step][0];
                    entity.animSteps[step][1] = FlyerData.sequences[animIndex][step][1];
                    entity.animSteps[step][2] = 0;
                    entity.animSteps[step][3] = 1;
                    entity.animSteps[step][4] = FlyerData.sequences[animIndex][step][2];
                }
            }
            entity.onAnimStart(1077936128);
            entity.applyStepValue(entity.animSteps[0][4]);
            // -1 marks the animation as running so that updateAnimation advances it.
            entity.state[31] = -1;
        } else {
            // Index -1 means no sequence: the animation is marked finished and the entity switches
            // straight to the action held in state[32].
            entity.state[31] = 1;
            entity.changeAction(entity.state[32], entity.direction);
        }
    }
}
