package com.valvifen.qihoopay;

public final class R$styleable
{
    public static final int[] TabViewPager = { 2130771968, 2130771969 };
    public static final int TabViewPager_slider_style = 1;
    public static final int TabViewPager_xml_file = 0;
}
