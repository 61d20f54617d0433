package com.bratevia.jetflydesert.screens;

/**
 * The player's values shared by the screens. Gold, honour and the four ammo
 * counts are saved through GameListener.writeEncryptedPref (slots 1 to 6).
 */
public final class GameData {
	public static int gold = 0;
	public static int honer = 0;
	public static int bombCount = 0;
	public static int missileCount = 0;
	public static int missile2Count = 0;
	public static int bulletCount = 0;
	public static int lifeLeft = 0;
	public static int kills = 0;
	public static int slot = 0;
	public static String deviceId = null;
	public static int soudOne = 0;
	public static int soudTwo = 0;
	public static int soudThree = 0;
	public static String licenseKey = "YOUR_BILLING_LICENSE_KEY";
}
