// Stand-in for the support RenderScript library (not served here): a Gaussian blur done in Java,
// one pass across and one down, edges clamped, radius 1 to 25 as the real intrinsic takes.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private Allocation input;
    private float radius = 5f;

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) throw new IllegalArgumentException("Radius out of range (0 < r <= 25)");
        this.radius = radius;
    }

    public void forEach(Allocation output) {
        int r = (int) Math.ceil(radius);
        // Same spread as the real intrinsic: sigma grows with the radius.
        double sigma = 0.4 * radius + 0.6;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) kernel[i] /= sum;

        int w = input.width, h = input.height;
        int[] across = new int[w * h];
        pass(input.pixels, across, w, h, 1, w, kernel, r);
        pass(across, output.pixels, h, w, w, 1, kernel, r);
    }

    // Blurs each line of count pixels (step apart), lines start lineStep apart.
    private static void pass(int[] src, int[] dst, int count, int lines, int step, int lineStep, float[] kernel, int r) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < count; i++) {
                float a = 0, red = 0, g = 0, b = 0;
                for (int k = -r; k <= r; k++) {
                    int j = Math.min(count - 1, Math.max(0, i + k));
                    int c = src[base + j * step];
                    float f = kernel[k + r];
                    a += f * (c >>> 24);
                    red += f * ((c >> 16) & 0xFF);
                    g += f * ((c >> 8) & 0xFF);
                    b += f * (c & 0xFF);
                }
                dst[base + i * step] = (Math.round(a) << 24) | (Math.round(red) << 16) | (Math.round(g) << 8) | Math.round(b);
            }
        }
    }
}
