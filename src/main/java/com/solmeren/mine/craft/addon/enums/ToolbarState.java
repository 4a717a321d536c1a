/*
 * Selects the title and actions that BaseActivity.initToolbar gives a toolbar.
 */
package com.solmeren.mine.craft.addon.enums;

public enum ToolbarState {
    MAIN, GUIDE, MORE
}
