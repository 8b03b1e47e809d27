/*
 * Shared constants: three mode option codes, splash and help delays in milliseconds, and classpath
 * paths of the splash and help images.
 */
package com.cyvefen.game;

public class GameConstants
{
    public static final byte MODE_OPTION_1 = 1;

    public static final byte MODE_OPTION_2 = 2;

    public static final byte MODE_OPTION_3 = 3;

    public static final int SPLASH_DELAY_MS = 2000;

    public static final int HELP_DELAY_MS = 2000;

    public static final String SPLASH_IMAGE_PATH = "/intro_splash.png";

    public static final String HELP_IMAGE_PATH = "/help.png";
}
