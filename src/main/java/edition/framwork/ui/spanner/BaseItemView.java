/*
 * Abstract contract for one labelled form row: a left label view and a right content view of type
 * T. Subclasses build their row inside a parent group and answer the text, view and visibility
 * queries declared here.
 */
package edition.framwork.ui.spanner;

import android.view.View;

public abstract class BaseItemView<T extends View>{
    /**
     * Row height in dp; the subclasses shown pass it to DensityUtil.dip2px and use the pixel
     * result as the row's layout height.
     */
    public static final int ITEM_HEIGHT = 55;
    /**
     * 获取左边控件的文字
     */
    public abstract String getLeftText();

    /**
     * 获取右边控件的显示内容
     */
    public abstract String getRightText();

    /**
     * 获取右边控件
     */
    public abstract T getRightView();

    /**
     * 获取右边文字控件对应的key
     */
    public abstract String getRightKey();
    /**
     * 初始化右边控件
     */
    protected abstract void initRight();

    /**
     * 设置左边控件的内容
     */
    public abstract void setLeftContent(String content);

    /**
     * 设置控件是否可以被点击
     */
    public abstract void setClickable(boolean isclick);

    /**
     * 获取左边控件
     */
    public abstract View getLeftView();

    /**
     * 设置左边控件是否可见
     */
    public abstract void setLeftVisible(boolean isVisible);
    /**
     * 设置右边控件是否可见
     */
    public abstract void setRightVisible(boolean isVisible);
    /**
     * 设置控件是否可见
     */
    public abstract void setVisibleSelf(boolean isVisible);
}
