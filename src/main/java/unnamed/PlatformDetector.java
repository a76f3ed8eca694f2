/*
 * One test of PhonePlatformDetector's chain.
 */
package unnamed;

import android.content.Context;

public abstract class PlatformDetector {
	public PlatformDetector() {
	}

	/*
	 * 返回值: 1 支持, 2 不支持, -1 未知
	 */
	public abstract int detect(Context context);
}
