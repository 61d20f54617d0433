package com.bratevia.game.util;

import android.graphics.PointF;

import com.badlogic.gdx.graphics.Color;
import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.game.error.GameException;
import com.bratevia.game.resource.ResourceEngine;

import java.util.HashMap;

/**
 * <b>Desc:</b><br/>
 * Font scales, text widths and related helpers.
 */
public final class FontSizes {

	public static HashMap<String, Float> fontSizeOverrides = new HashMap<String, Float>();

	/**
	 * Scale of the named font relative to a 32 px base, multiplied by the
	 * draw scale when that is above 1.
	 */
	public static float getFontScale(String fontName) {
		float scale = 1f;

		if (fontName.equals("ty_all18")) {
			scale = 18f / 32f;
		} else if (fontName.equals("ty_all15")) {
			scale = 15f / 32f;
		} else if (fontName.equals("ty_all20")) {
			scale = 20f / 32f;
		} else if (fontName.equals("ty_all22")) {
			scale = 22f / 32f;
		} else if (fontName.equals("ty_all24")) {
			scale = 24f / 32f;
		} else if (fontName.equals("ty_all26")) {
			scale = 26f / 32f;
		} else if (fontName.equals("ty_all28")) {
			scale = 28f / 32f;
		} else if (fontName.equals("ty_all30")) {
			scale = 30f / 32f;
		} else if (fontName.equals("all_cardnames")) {
			scale = 24f / 32f;
		} else if (fontName.equals("all_cardnames40")) {
			scale = 40f / 32f;
		} else if (fontName.equals("all_carddes")) {
			scale = 22f / 32f;
		} else if (fontName.equals("all_insnames")) {
			scale = 28f / 32f;
		} else if (fontName.equals("all_stagenames")) {
			scale = 28f / 32f;
		} else if (fontName.equals("all_skillnames")) {
			scale = 22f / 32f;
		} else if (fontName.equals("all_skillnames35")) {
			scale = 35f / 32f;
		} else if (fontName.equals("all_skilldes")) {
			scale = 22f / 32f;
		} else if (fontName.equals("all_tasknames")) {
			scale = 26f / 32f;
		} else if (fontName.equals("all_taskdes")) {
			scale = 24f / 32f;
		} else if (fontName.equals("all_zhanzhennames")) {
			scale = 28f / 32f;
		} else if (fontName.equals("all_zhanzhendes")) {
			scale = 26f / 32f;
		} else if (fontName.equals("all_mailtitle")) {
			scale = 26f / 32f;
		} else if (fontName.equals("all_mailbody")) {
			scale = 26f / 32f;
		} else if (fontName.equals("all_medalname")) {
			scale = 24f / 32f;
		} else if (fontName.equals("all_medalcon")) {
			scale = 22f / 32f;
		} else if (fontName.equals("all_medaleff")) {
			scale = 22f / 32f;
		} else if (fontName.equals("db_all22")) {
			scale = 22f / 32f;
		} else if (fontName.equals("db_all24")) {
			scale = 24f / 32f;
		} else if (fontName.equals("db_all26")) {
			scale = 26f / 32f;
		} else if (fontName.equals("db_all28")) {
			scale = 28f / 32f;
		} else if (fontName.equals("feedbackinfo")) {
			scale = 26f / 32f;
		} else {
			try {
				if (fontSizeOverrides.get(fontName) != null) {
					scale = fontSizeOverrides.get(fontName).floatValue();
				} else {
					scale = 1f;
				}
			} catch (Exception e) {
				e.printStackTrace();
				scale = 1f;
			}
		}

		try {
			float multiple = 1;
			if (DrawEngine.getInstance().getScaleX() <= 1) {
				multiple = 1;
			} else {
				multiple = DrawEngine.getInstance().getScaleX();
			}

			scale *= multiple;

		} catch (GameException e) {
			e.printStackTrace();
		}

		return scale;
	}

	/**
	 * Width of the text in the named font, divided by the draw scale.
	 */
	public static float getTextWidth(String fontName, String str) throws GameException {
		return ResourceEngine.getInstance().getFont(fontName).getBounds(str).width /
				DrawEngine.getInstance().getScaleX();
	}

	/**
	 * get base tile size: 32 multiplied by the draw scale, where a scale
	 * above 1 counts as 1
	 * 
	 * @return integer
	 */
	public static int getBaseTileSize() {
		int result = 32;

		try {
			float scaleX = DrawEngine.getInstance().getScaleX();
			float multiple = 1;
			if (scaleX > 1) {
				multiple = 1;
			} else {
				multiple = scaleX;
			}
			result = Math.round(32 * multiple);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 
	 * @param x0 x of the point
	 * @param y0 subtracted from fontSize to give y
	 * @param fontSize value from which y0 is subtracted
	 * @return the point
	 */
	public static PointF makePoint(int x0, int y0, int fontSize) {
		PointF result = new PointF();
		result.x = x0;
		result.y = fontSize - y0;

		return result;
	}

	/**
	 * 
	 * @param argb color packed as 0xAARRGGBB
	 * @return the color
	 */
	public static Color fromArgb(long argb) {
		return new Color((float) ((0x00ff0000 & argb) >> 16) / 255f, (float) ((0xff00 & argb) >> 8) / 255f,
				(float) (0xff & argb) / 255f, (float) ((0xff000000L & argb) >> 24) / 255f);
	}
}
