package com.enums;

/**
 * The kind of machine a game screen plays.
 */
public enum GameType {
    /** 魔界 open-fire machine */
    MJ
}
