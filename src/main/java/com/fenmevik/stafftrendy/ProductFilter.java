/*
 * Holds product list filter settings that the list code reads: a type choosing category or link
 * mode, a link position, an optional category and a search word. The setters for type and link
 * position return this so that calls can be chained.
 */
package com.fenmevik.stafftrendy;

import com.fenmevik.stafftrendy.model.CategoryItem;

public class ProductFilter {
    /**
     * The type constants are non-final statics; type starts as TYPE_CATEGORY and linkPos as 0.
     */
    public static int TYPE_CATEGORY = 0;
    public static int TYPE_LINK = 1;
    int type = TYPE_CATEGORY;
    int linkPos = 0;

    CategoryItem category;
    String searchWord;

    public  ProductFilter() {
    }

    public CategoryItem getCategory() {
        return category;
    }

    public void setCategory(CategoryItem category) {
        this.category = category;
    }

    /**
     * Returns -1 when no category is set, so callers can tell that state apart from a real id.
     */
    public int getCategoryId() {
        return category == null? -1 : category.getId();
    }

    public ProductFilter setType(int type) {
        this.type = type;
        return this;
    }

    public ProductFilter setLinkPos(int linkPos) {
        this.linkPos = linkPos;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getLinkPos() {
        return linkPos;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public String getSearchWord() {
        return searchWord;
    }
}
