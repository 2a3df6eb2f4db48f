// Stand-in for the support RenderScript library (not served here): only RGBA 8888 exists.
package android.support.v8.renderscript;

public class Element {

    private static final Element U8_4 = new Element();

    public static Element U8_4(RenderScript rs) {
        return U8_4;
    }
}
