package androidx.recyclerview;

public final class R
{
    public static final class attr
    {
        public static final int recyclerViewStyle = 2130969519;
    }
    
    public static final class color
    {
    }
    
    public static final class dimen
    {
        public static final int fastscroll_default_thickness = 2131165342;
        public static final int fastscroll_margin = 2131165343;
        public static final int fastscroll_minimum_range = 2131165344;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165352;
    }
    
    public static final class drawable
    {
    }
    
    public static final class id
    {
        public static final int item_touch_helper_previous_elevation = 2131362051;
    }
    
    public static final class integer
    {
    }
    
    public static final class layout
    {
    }
    
    public static final class string
    {
    }
    
    public static final class style
    {
    }
    
    public static final class styleable
    {
        public static final int[] ColorStateListItem;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int[] GradientColor;
        public static final int[] GradientColorItem;
        public static final int[] RecyclerView;
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;
        
        static {
            ColorStateListItem = new int[] { 16843173, 16843551, 16844359, 2130968630, 2130969188 };
            FontFamily = new int[] { 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085 };
            FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969077, 2130969086, 2130969087, 2130969088, 2130969825 };
            GradientColor = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
            GradientColorItem = new int[] { 16843173, 16844052 };
            RecyclerView = new int[] { 16842948, 16842987, 16842993, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969197, 2130969525, 2130969591, 2130969606 };
        }
    }
}
