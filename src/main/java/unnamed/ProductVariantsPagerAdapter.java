/*
 * Pager adapter with two variant pages, size and shape at position 0 and pack size at position 1,
 * both built from the same host and option list.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import print.io.beans.productvariants.Option;

public class ProductVariantsPagerAdapter extends BaseProductVariantsPagerAdapter{

    public ProductVariantsPagerAdapter(PageHost parent) {
        super(parent);
    }

    @Override
    public int getPageCount() {
        return 2;
    }

    @Override
    protected VariantOptionsPage createPage(int position, List<Option> options) {
        if (position == 0) {
            return new SizeAndShapePage(host,options, "Size & Shape");
        }else if (position == 1) {
            return new PackSizePage(host, options, "Pack Size");
        }
        // Positions other than 0 and 1 get no page.
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Both pages belong to section 0; any other position maps to section 1.
        switch (position){
            case 0:
            case 1:
                return 0;
            default:
                return 1;
        }
    }

    @Override
    public List<String> getPageTitles() {
        return Arrays.asList("Size & Shape","Pack Size");
    }
}
