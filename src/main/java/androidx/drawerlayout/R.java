package androidx.drawerlayout;

public final class R
{
    public static final class attr
    {
        public static final int drawerLayoutStyle = 2130968966;
    }
    
    public static final class color
    {
    }
    
    public static final class dimen
    {
        public static final int def_drawer_elevation = 2131165291;
    }
    
    public static final class drawable
    {
    }
    
    public static final class id
    {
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
        public static final int[] DrawerLayout;
        public static final int DrawerLayout_elevation = 0;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int[] GradientColor;
        public static final int[] GradientColorItem;
        
        static {
            ColorStateListItem = new int[] { 16843173, 16843551, 16844359, 2130968630, 2130969188 };
            DrawerLayout = new int[] { 2130968976 };
            FontFamily = new int[] { 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085 };
            FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969077, 2130969086, 2130969087, 2130969088, 2130969825 };
            GradientColor = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
            GradientColorItem = new int[] { 16843173, 16844052 };
        }
    }
}
