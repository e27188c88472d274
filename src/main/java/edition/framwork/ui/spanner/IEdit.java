/*
 * Input limits for a row whose right side is editable. Each call reconfigures the same field, so
 * later calls can override earlier ones.
 */
package edition.framwork.ui.spanner;

public interface IEdit {
    /**
     * 设置最大输入长度
     */
    void setMaxLength(int maxLengh);

    /**
     * 设置允许输入的行数
     */
    void setMaxLines(int lines);

    /**
     * 设置限制只能输入数字
     */
    void setInputDigtal();

    /**
     * 设置限制只能输入字符
     */
    void setInputCharacter();

    /**
     * 设置限制只能输入大写字符
     */
    void setInputBigCharacter();

    /**
     * 设置限制只能输入小写字符
     */
    void setInputSmallCharacter();

    /**
     * 设置密码类型输入
     */
    void setInputPassword();
    /**
     * 设置可否编辑
     */
    void setEditable(boolean isEdit);

}
