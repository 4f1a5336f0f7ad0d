/*
 * Adapts variant option pages to a ViewPager. Each page is built from the host's options for its
 * position; its view is added on instantiate and is removed and released on destroy. The page
 * object is the pager's key for that view.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import print.io.beans.productvariants.Option;

/**
 * Pages of a product's variant options, each a {@link VariantOptionsPage} made by the subclass.
 */
public abstract class BaseProductVariantsPagerAdapter extends PagerAdapter {

	protected final PageHost host;

	public BaseProductVariantsPagerAdapter(PageHost host) {
		this.host = host;
	}

	public abstract int getPageCount();

	protected abstract VariantOptionsPage createPage(int position, List<Option> options);

	public abstract List<String> getPageTitles();

	public abstract int getSectionForPosition(int position);

	@Override
	public int getCount() {
		return getPageCount();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The titles list is indexed by position, so it needs at least getPageCount entries.
		return getPageTitles().get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		VariantOptionsPage page = createPage(position, host.getOptions(position));
		container.addView(page.createView(container));
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		VariantOptionsPage page = (VariantOptionsPage) object;
		container.removeView(page.getView());
		page.release();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A view belongs to a page only if it is the very view that page made.
		return ((VariantOptionsPage) object).getView() == view;
	}
}
