// Stand-in for the game maker's photo picker library, written from its callers.
package com.weltetec.photopicker;

public enum SelectModel {
    SINGLE
}
