package com.jieli.bluetooth.bean.translation;

import com.jieli.bluetooth.constant.BluetoothConstant;

/**
 * Translation Config Options
 */
public class TranslationOption {
    public static final int TRANSLATION_WAY_FLOW_CONTROL = 0;// 流控方式
    public static final int TRANSLATION_WAY_AUTO = 1;// 自动模式
    /**
     * The public field and its setter accept any int. Nothing rejects values other than 0 and 1.
     */
    public int translationWay; // 翻译方式 0为流控，1为自动

    /**
     * 构造器
     */
    public TranslationOption() {
        // The default is read from the global flag once, at construction. Changing the flag later
        // does not affect existing options.
        translationWay = BluetoothConstant.ENABLE_AUTO_SEND_DATA ? TRANSLATION_WAY_AUTO : TRANSLATION_WAY_FLOW_CONTROL;
    }

    /**
     * 获取当前翻译方式
     *
     * @return 翻译方式
     * @see #translationWay
     */
    public int getTranslationWay() {
        return translationWay;
    }

    /**
     * 设置翻译方式
     *
     * @param translationWay 翻译方式
     * @return 翻译配置对象
     * @see #translationWay
     */
    public TranslationOption setTranslationWay(int translationWay) {
        this.translationWay = translationWay;
        return this;
    }

    @Override
    public String toString() {
        return "TranslationOption{" +
                "translationWay=" + translationWay +
                '}';
    }
}
