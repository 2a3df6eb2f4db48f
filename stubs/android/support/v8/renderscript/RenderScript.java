// Stand-in for the support RenderScript library (not served here): the context that the blur is
// created with; it holds nothing, so destroy has nothing to free.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
