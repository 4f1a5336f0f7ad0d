/*
 * getView reuses a recycled row when one is given. Otherwise it inflates a new row and stores its
 * ViewHolder in the row's tag, so each row is inflated once and then only rebound per position.
 * items is protected and read on every call, so subclasses may swap it and call
 * notifyDataSetChanged.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows keep a {@link ViewHolder} that binds an item to them.
 */
public abstract class ViewBindingAdapter<T> extends BaseAdapter {

	protected interface ViewHolder {
		void bind(int position);
	}

	protected final Context context;
	protected List<T> items;

	public ViewBindingAdapter(Activity activity, List<T> items) {
		this.context = activity;
		this.items = items;
	}

	protected abstract ViewHolder createViewHolder(View itemView);

	protected abstract View inflateItemView(LayoutInflater inflater, ViewGroup parent);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so the ids change when items is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflateItemView(LayoutInflater.from(context), parent);
			view.setTag(createViewHolder(view));
		}
		((ViewHolder) view.getTag()).bind(position);
		return view;
	}
}
