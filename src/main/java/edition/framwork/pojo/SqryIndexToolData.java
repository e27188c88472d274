/*
 * Plain holder pairing a label string, an image id and a click listener, all public and set once
 * by the constructor.
 */
package edition.framwork.pojo;

import android.view.View;

public class SqryIndexToolData {
    public String text;
    public int imgId;
    public View.OnClickListener itemClickListener;

    public SqryIndexToolData(String text, int imgId, View.OnClickListener itemClickListener) {
        this.text = text;
        this.imgId = imgId;
        this.itemClickListener = itemClickListener;
    }
}
