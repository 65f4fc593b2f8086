/*
 * Stand-in for DJ Native Swing's NativeInterface (the library is not served by any registry).
 * The real one starts SWT's native event loop for an embedded browser; the stand-in browser is
 * plain Swing, so there is nothing to open and no extra event pump to run.
 */
package chrriis.dj.nativeswing.swtimpl;

public class NativeInterface {

	/**
	 * The library starts its native interface here. This stub does nothing.
	 */
	public static void open() {
	}

	public static void runEventPump() {
	}
}
