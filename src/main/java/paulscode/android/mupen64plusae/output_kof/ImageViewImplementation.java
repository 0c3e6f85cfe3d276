package paulscode.android.mupen64plusae.output_kof;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// The grid's thumbnail view, inflated from row_gridview
public class ImageViewImplementation extends ImageView {

    public ImageViewImplementation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
