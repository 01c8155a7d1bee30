/*
 * Supplies five fixed intro slides to a ViewPager, each pairing an image from slideImages with a
 * matching text resource. instantiateItem builds a fresh page view on every call, adds it to the
 * container and returns the view itself as the page key. That is why isViewFromObject compares by
 * identity and destroyItem removes the object as a view.
 */
package app.campaign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import net.welsalin.R;

public class SlidePagerAdapter extends PagerAdapter {

    public Context context;
    public LayoutInflater inflater;

    /**
     * The array length sets getCount, and position 0 gets R.string.slide1 and so on; adding an
     * image also needs a matching case in instantiateItem.
     */
    public Integer[] slideImages = {
            R.drawable.slide1, R.drawable.slide2,
            R.drawable.slide3, R.drawable.slide4,
            R.drawable.slide5
    };

    public SlidePagerAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        return slideImages.length;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The inflater is fetched on every call and kept in the field, which no other method
        // reads.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so addView below supplies the layout params.
        View itemView = inflater.inflate(R.layout.custom_layout, null);
        TextView txtWelcome = itemView.findViewById(R.id.txt_welcome);

        ImageView imageView = itemView.findViewById(R.id.imageView);

        Picasso.get().load(slideImages[position]).into(imageView);


        // Positions above 4 fall to default and keep the layout's own text.
        switch (position) {
            case 0:
                txtWelcome.setText(R.string.slide1);
                break;
            case 1:
                txtWelcome.setText(R.string.slide2);
                break;
            case 2:
                txtWelcome.setText(R.string.slide3);
                break;
            case 3:
                txtWelcome.setText(R.string.slide4);
                break;
            case 4:
                txtWelcome.setText(R.string.slide5);
                break;
            default:
                break;

        }

        ((ViewPager) container).addView(itemView, 0);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);


    }
}
