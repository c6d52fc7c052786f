/*
 * Defines weather condition values and maps integer codes to them. Codes 0 to 32 follow the
 * declaration order of the constants, so fromCode(n) returns the constant whose ordinal is n. Code
 * 33 also yields FOG, and any other code falls back to OTHER.
 */
package com.torvonix.android.common.weather;

public final class Weather {

	/**
	 * The trailing numbers in these comments mark ordinals, which equal the codes fromCode
	 * accepts. Inserting or reordering constants breaks that correspondence.
	 */
	public enum Condition {
		OTHER,
		SUNNY,
		CLOUD,//2
		DULL,
		SHOWER,//4
		THUNDERSTORMS, // 雷阵雨
		THUNDERSTORMS_HAIL, // 雷阵雨 伴有冰雹 6
		SLEET,
		LIGHT_RAIN,//8
		MODERATE_RAIN,
		HEAVY_RAIN,//10
		TORRENTIAL_RAIN,
		DOWNPOUR,//12
		EXTRA_RAINSTORM,
		SNOW_SHOWER,//14
		LIGHT_SNOW,
		MODERATE_SNOW,//16
		HEAVY_SNOW,
		SNOWSTORM,//18
		FOG,
		ICE_RAIN,//20
		SAND_STORM,
		LIGHT_MODERATE_RAIN, // 22 // 小到中雨
		MODERATE_HEAVY_RAIN, // 中到大雨
		HEAVY_STORM_RAIN, // 大到暴雨
		STORM_DONWPOUR_RAIN, // 暴雨到大暴雨
		DOWNPOUR_EXTRA_RAIN, // 大暴雨到特大暴雨 // 26
		LIGHT_MODERATE_SNOW, // 小到中雪
		MODERATE_HEAVY_SNOW, // 中到大雪
		HEAVY_STORM_SNOW, // 大到暴雪 29
		FLY_ASH, // 30 // 浮尘
		BLOWING_SAND, // 扬沙
		HEAVY_SAND_STORM;// 强沙尘暴//
		
		/**
		 * Uses an explicit switch rather than values()[code], so out-of-range codes such as -1 or
		 * 40 return OTHER instead of throwing.
		 */
		public static Condition fromCode(int code) {
			Condition condition;
			switch(code) {
			case 0:
				condition = OTHER;
				break;
			case 1:
				condition = SUNNY;
				break;
			case 2:
				condition = CLOUD;
				break;
			case 3:
				condition = DULL;
				break;
			case 4:
				condition = SHOWER;
				break;
			case 5:
				condition = THUNDERSTORMS;
				break;
			case 6:
				condition = THUNDERSTORMS_HAIL;
				break;
			case 7:
				condition = SLEET;
				break;
			case 8:
				condition = LIGHT_RAIN;
				break;
			case 9:
				condition = MODERATE_RAIN;
				break;
			case 10:
				condition = HEAVY_RAIN;
				break;
			case 11:
				condition = TORRENTIAL_RAIN;
				break;
			case 12:
				condition = DOWNPOUR;
				break;
			case 13:
				condition = EXTRA_RAINSTORM;
				break;
			case 14:
				condition = SNOW_SHOWER;
				break;
			case 15:
				condition = LIGHT_SNOW;
				break;
			case 16:
				condition = MODERATE_SNOW;
				break;
			case 17:
				condition = HEAVY_SNOW;
				break;
			case 18:
				condition = SNOWSTORM;
				break;
			case 19:
				condition = FOG;
				break;
			case 20:
				condition = ICE_RAIN;
				break;
			case 21:
				condition = SAND_STORM;
				break;
			case 22:
				condition = LIGHT_MODERATE_RAIN;
				break;
			case 23:
				condition = MODERATE_HEAVY_RAIN;
				break;
			case 24:
				condition = HEAVY_STORM_RAIN;
				break;
			case 25:
				condition = STORM_DONWPOUR_RAIN;
				break;
			case 26:
				condition = DOWNPOUR_EXTRA_RAIN;
				break;
			case 27:
				condition = LIGHT_MODERATE_SNOW;
				break;
			case 28:
				condition = MODERATE_HEAVY_SNOW;
				break;
			case 29:
				condition = HEAVY_STORM_SNOW;
				break;
			case 30:
				condition = FLY_ASH;
				break;
			case 31:
				condition = BLOWING_SAND;
				break;
			case 32:
				condition = HEAVY_SAND_STORM;
				break;
			// A second code for FOG: fromCode(33) and fromCode(19) return the same constant, and
			// no constant has ordinal 33.
			case 33:
				condition = FOG;
				break;
			// Unknown codes become OTHER, the same as code 0, so callers cannot tell the two
			// apart.
			default:
				condition = OTHER;
				break;
			}
			
			return condition;
		}
	}
}
