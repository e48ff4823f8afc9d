package pl.droidsonroids.gif;

public final class R
{
    public static final class attr
    {
        public static final int freezesAnimation = 2130968815;
        public static final int gifSource = 2130968818;
        public static final int isOpaque = 2130968865;
        public static final int loopCount = 2130968920;
    }

    public static final class styleable
    {
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifTextureView = { 2130968818, 2130968865 };
        public static final int[] GifView;
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_gif = 1;
        public static final int GifView_loopCount = 2;
        public static final int GifView_paused = 3;
        
        static {
            GifView = new int[] { 2130968815, 2130968817, 2130968920, 2130968987 };
        }
    }
}
