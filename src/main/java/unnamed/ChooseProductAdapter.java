/*
 * Shows products as rows with a name and a featured image, and filters them by name as the user
 * types. ViewBindingAdapter supplies items and context, and each row gets a ProductViewHolder that
 * binds one product. ProductFilter copies the full list the first time it runs, matches normalized
 * names against the query, and swaps the adapter's items for the result.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.R;
import print.io.beans.Product;
import print.io.imageloader.MyImageView;

public class ChooseProductAdapter extends ViewBindingAdapter<Product> implements Filterable {
    /**
     * Computed once per adapter and used for every row's image load.
     */
    private final int imageSize;
    /**
     * -1 means no custom color was given; any other value also switches rows to the white
     * background style.
     */
    private int textColor = -1;
    /**
     * Guards copies of originalProducts, because Filter runs performFiltering on a worker thread.
     */
    private final Object lock = new Object();
    /**
     * Stays null until the first filtering; later queries start from this full list rather than
     * from the already filtered items.
     */
    private ArrayList<Product> originalProducts;
    private ProductFilter filter;

    public ChooseProductAdapter(Activity activity, List<Product> products) {
        super(activity, products);
        this.imageSize = AppUtils.getProductImageSize(activity);
    }

    public ChooseProductAdapter(Activity activity, List<Product> products, int textColor) {
        this(activity, products);
        this.textColor = textColor;
    }

    @Override
    protected ViewHolder createViewHolder(View itemView) {
        return new ProductViewHolder(itemView);
    }

    @Override
    protected View inflateItemView(LayoutInflater inflater, ViewGroup parent) {
                return inflater.inflate(R.layout.list_item_choose_product, parent, false);
    }

    @Override
    public Filter getFilter() {
        // One filter instance is created lazily and then reused for every query.
        if (filter == null) {
            filter = new ProductFilter();
        }
        return filter;
    }

    class ProductViewHolder implements ViewHolder {
        private View itemView;
        private TextView nameView;
        private MyImageView imageView;

        public ProductViewHolder(View itemView) {
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.textview_product);
            imageView = (MyImageView) itemView.findViewById(R.id.imageview_product);
        }

        @Override
        public void bind(int position) {
            Product product = getItem(position);
            nameView.setText(product.getName());
            nameView.setTextColor(textColor);
            // A custom text color also switches the row to the white background style
            if (textColor != -1) {
                itemView.setBackgroundResource(R.drawable.bg_selector_white);
                // This style also hides the dummy1 and dummy2 views.
                itemView.findViewById(R.id.dummy1).setVisibility(View.GONE);
                itemView.findViewById(R.id.dummy2).setVisibility(View.GONE);
            }
            ImageLoader.load(context, product.getFeaturedImage(), imageView, R.drawable.placeholder_search_product,
                    imageSize, null);
        }
    }

    class ProductFilter extends Filter {

        private ProductFilter() {
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The copy is taken once, before any result replaces items, so clearing the query can
            // bring back every product.
            if (originalProducts == null) {
                synchronized (lock) {
                    originalProducts = new ArrayList<Product>(items);
                }
            }

            if (constraint == null || constraint.length() == 0) {
                ArrayList<Product> list;
                synchronized (lock) {
                    list = new ArrayList<Product>(originalProducts);
                }
                results.values = list;
                results.count = list.size();
            } else {
                ArrayList<Product> originalValues;
                synchronized (lock) {
                    originalValues = new ArrayList<Product>(originalProducts);
                }
                int length = originalValues.size();
                ArrayList<Product> newValues = new ArrayList<Product>();
                // The query and each name go through the same normalization, and a row matches
                // when its normalized name contains the normalized query as a substring.
                String filter = SearchUtils.normalize(constraint.toString());
                for (int i = 0; i < length; i++) {
                    if(SearchUtils.normalize(originalValues.get(i).getName()).contains(filter)) {
                        newValues.add(originalValues.get(i));
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces the adapter's backing list with the result; an empty result invalidates the
            // data set instead of reporting a change.
            items = (ArrayList) filterResults.values;
            if(filterResults.count > 0){
                notifyDataSetChanged();
            }else {
                notifyDataSetInvalidated();
            }
        }
    }
}
