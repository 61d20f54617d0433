package com.bratevia.game.util;

import java.util.Random;

/**
 * <b>Desc:</b><br/>
 * Reversible scrambling of text with random permutations.
 */
public final class StringScrambler {
	
	/**
	 * ctor
	 */
	public StringScrambler() {		
	}
	
	/**
	 * Prefixes four shifted flag chars, permutes the text twice at random
	 * and appends the codes of both permutations, all in lower case.
	 * 
	 * @param str the text to scramble
	 * @return the scrambled text
	 */
	public static String scramble(String str) {
		// add "flag chars"
		StringBuffer sb = new StringBuffer();
		Random r = new Random();
		int flag = r.nextInt(8);
		char extraChar = (char) (flag + (int) 'A');
		sb.append((char) (flag + 'P')).append(extraChar).append(
				(char) (flag + 'S')).append((char) (flag + 'S'));
		sb.append(str);

		String newStr = sb.toString();
		int baseLength = str.length();
		char[] tempCharArray = new char[baseLength + 4];
		char[] encrypedCharArray = new char[baseLength + 4];

		int[] indiceForInsert = permuteIndices(baseLength);
		int[] positionToInsert = permutePositions(baseLength);

		for (int i = 0; i < positionToInsert.length; ++i) {
			int position = positionToInsert[i];
			tempCharArray[position] = newStr.charAt(i);
		}

		String tempStr = String.valueOf(tempCharArray);
		for (int i = 0; i < indiceForInsert.length; ++i) {
			int indice = indiceForInsert[i];
			encrypedCharArray[indice] = tempStr.charAt(i);
		}

		String encrypedStr = String.valueOf(encrypedCharArray);

		// array indices
		StringBuffer result = new StringBuffer();
		StringBuffer sb_ii = new StringBuffer();
		for (int i = 0; i < indiceForInsert.length; ++i) {
			sb_ii.append((char) (indiceForInsert[i] * 2 + (int) 'A' + r
					.nextInt(2)));
		}

		// insert position
		StringBuffer sb_pi = new StringBuffer();
		for (int i = 0; i < positionToInsert.length; ++i) {
			sb_pi.append((char) (positionToInsert[i] * 2 + (int) 'A'
					+ r.nextInt(2)));
		}

		result.append(sb_pi.toString()).append(encrypedStr).append(extraChar)
				.append(sb_ii.toString());

		return result.toString().toLowerCase();
	}

	/**
	 * Generate a permutation of the numbers
	 * from 0 to base + 3, one for each char of the
	 * text and the four flag chars. If base = 9, it
	 * returns an array with 13 numbers (0 to 12)
	 * in a random order.
	 * 
	 */
	private static int[] permuteIndices(int base) {
		int len = base + 4;
		int[] numbers = new int[len];
		for (int i = 0; i < numbers.length; ++i) {
			numbers[i] = i;
		}

		int[] result = new int[len];
		Random r = new Random();
		for (int m = 0; m < len; ++m) {
			int remaining = len - m;
			int pick = r.nextInt(remaining);
			result[m] = numbers[pick];
			numbers[pick] = numbers[numbers.length - 1 - m];
		}

		return result;
	}

	/**
	 * Generate a permutation of the numbers<br/>
	 * from 0 to base + 3, taking in account the<br/>
	 * extra 4 positions in length due to the flag chars<br/>
	 * that were inserted. If base = 9, it returns<br/> 
	 * an array with 13 numbers (0 to 12) <br/>
	 * in a random order. <br/>
	 * 
	 */
	private static int[] permutePositions(int base) {
		int len = base + 4;
		int[] numbers = new int[len];
		for (int i = 0; i < numbers.length; ++i) {
			numbers[i] = i;
		}

		int[] result = new int[len];
		Random r = new Random();
		for (int m = 0; m < len; ++m) {
			int remaining = len - m;
			int pick = r.nextInt(remaining);
			result[m] = numbers[pick];
			numbers[pick] = numbers[numbers.length - 1 - m];
		}

		return result;
	}

	/**
	 * Reverses {@link #scramble(String)}.
	 * 
	 * @param str the scrambled text
	 * @return the unshifted flag chars, "||" and the upper-cased text,
	 *         or null if the length does not fit
	 */
	public static String unscramble(String str) {
		// decoding works on upper case
		String newStr = str.toUpperCase();
		int totalLength = newStr.length() - 1;
		
		int baseLength = totalLength / 3;

		if ((baseLength * 3) != totalLength)
			return null;

		// insertPositions
		String insertPositions = newStr.substring(baseLength * 2 + 1);
		
		// position codes and the scrambled text
		String trueCipher = newStr.substring(0, baseLength);
		String cipherWithOneLayer = newStr.substring(baseLength, baseLength * 2);
				
		int extraCharOffset = newStr.charAt(baseLength * 2) - 'A';
			
		// undo the second permutation
		StringBuffer sbdecrpyed = new StringBuffer();
		for (int i = 0; i < insertPositions.length(); ++i) {
			int code = insertPositions.charAt(i);
			
			if (code % 2 == 0) {
				code--;
			}
						
			code -= 'A'; 
			sbdecrpyed.append(cipherWithOneLayer.charAt(code / 2));
		}
		String decrypedString = sbdecrpyed.toString();
		
		// undo the first permutation
		StringBuffer sbft = new StringBuffer();
		for (int i = 0; i < trueCipher.length(); ++i) {
			int code = trueCipher.charAt(i);
			if (code % 2 == 0) {
				code--;
			}
			
			code -= 'A';
			sbft.append(decrypedString.charAt(code / 2));
		}
		decrypedString = sbft.toString();
				
		// text after the four flag chars
		String rest = decrypedString.substring(4);
				
		
		// the four flag chars, shifted back
		decrypedString = decrypedString.substring(0, 4);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < decrypedString.length(); ++i) {
			sb.append((char) (decrypedString.charAt(i) - extraCharOffset));
		}
		decrypedString = sb.toString();
		
				
		return decrypedString + "||" + rest;
	}
}
