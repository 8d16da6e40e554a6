/*
 * Shows banner images in a RecyclerView, one carousel row per banner. The constructor and setData
 * copy the given banners into the adapter's own list. onBindViewHolder builds each image URL from
 * the base URL plus the banner's relative path, then passes it to an image loader for that row's
 * cover.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.raven.reader.base.models.Banner;
import com.raven.reader.network.utils.SheiboiUrlList;

import java.util.ArrayList;

import image.ImageLoader;
import raven.reader.R;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {
    /**
     * The adapter's own list. Callers' lists are copied in, so later changes to a caller's list
     * show here only after setData refills this one.
     */
    public ArrayList<Banner> banners;

    public BannerAdapter(ArrayList<Banner> banners) {
        this.banners = new ArrayList<>();
        this.banners.clear();
        this.banners.addAll(banners);
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;

        public BannerViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.pagerCover);
        }
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_carousel, parent, false);
        return new BannerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        // Example: a base "B" and an image path "img/a b.png" give "B/img/a b.png", which the next
        // steps turn into "B/img/a%20b.png".
        String imageUrl = SheiboiUrlList.getBaseUrl() + "/" + banners.get(position).getImageUrl();
        // trim only strips the ends. Inner spaces are left for the replace below.
        imageUrl = imageUrl.trim();

        // Spaces in the link are replaced with %20
        if (imageUrl.contains(" ")) {
            imageUrl = imageUrl.replace(" ", "%20");
        }

        // A new loader is made on each bind, using the row's context.
        ImageLoader loader = new ImageLoader(holder.itemView.getContext());
        loader.displayImage(imageUrl, holder.cover);
    }

    /**
     * Clears and refills in place, so the list object the adapter holds stays the same.
     */
    public void setData(ArrayList<Banner> banners) {
        this.banners.clear();
        this.banners.addAll(banners);
    }
}
