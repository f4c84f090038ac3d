package ru.noties.jlatexmath.android;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int jlmv_alignHorizontal = 0x7f0402f1;
        public static int jlmv_alignVertical = 0x7f0402f2;
        public static int jlmv_background = 0x7f0402f3;
        public static int jlmv_latex = 0x7f0402f4;
        public static int jlmv_textColor = 0x7f0402f5;
        public static int jlmv_textSize = 0x7f0402f6;
    }

    public static final class id {
        private id() {}

        public static int center = 0x7f0a0097;
        public static int end = 0x7f0a011b;
        public static int start = 0x7f0a048e;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] JLatexMathView = {
                0x7f0402f1,
                0x7f0402f2,
                0x7f0402f3,
                0x7f0402f4,
                0x7f0402f5,
                0x7f0402f6
        };

        public static int JLatexMathView_jlmv_alignHorizontal = 0;
        public static int JLatexMathView_jlmv_alignVertical = 1;
        public static int JLatexMathView_jlmv_background = 2;
        public static int JLatexMathView_jlmv_latex = 3;
        public static int JLatexMathView_jlmv_textColor = 4;
        public static int JLatexMathView_jlmv_textSize = 5;
    }
}
