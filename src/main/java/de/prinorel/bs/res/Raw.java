/*
 * Holds raw resource identifiers that CdfMediaLoader finds by reflection. buildContentMap strips
 * the pattern up to its first underscore and turns "__at__" into "@", so p1_3__at__2x becomes key
 * "3@2x". These keys match findResource's index-plus-suffix lookups, so renaming a field changes
 * its key.
 */
package de.prinorel.bs.res;

public final class Raw {
	public static  int	p1_0__at__2x = 2131099648;
public static  int	p1_0_audio = 2131099649;
public static  int	p1_10__at__2x = 2131099650;
public static  int	p1_10_audio = 2131099651;
public static  int	p1_1__at__2x = 2131099652;
public static  int	p1_1_audio = 2131099653;
public static  int	p1_2__at__2x = 2131099654;
public static  int	p1_2_audio = 2131099655;
public static  int	p1_3__at__2x = 2131099656;
public static  int	p1_3_audio = 2131099657;
public static  int	p1_4__at__2x = 2131099658;
public static  int	p1_4_audio = 2131099659;
public static  int	p1_5__at__2x = 2131099660;
public static  int	p1_5_audio = 2131099661;
public static  int	p1_6__at__2x = 2131099662;
public static  int	p1_6_audio = 2131099663;
public static  int	p1_7__at__2x = 2131099664;
public static  int	p1_7_audio = 2131099665;
public static  int	p1_8__at__2x = 2131099666;
public static  int	p1_8_audio = 2131099667;
public static  int	p1_9__at__2x = 2131099668;
public static  int	p1_9_audio = 2131099669;
/**
 * getBackgroundAudio reads this one by name for every bundled product.
 */
public static  int	p1_a = 2131099670;
public static  int	p1_content = 2131099671;
public static  int	p1_package_icon__at__2x_0 = 2131099672;
	}
