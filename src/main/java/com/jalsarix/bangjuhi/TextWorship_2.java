/*
 * Shows the pages in img/worship of the current bulletin.
 */
package com.jalsarix.bangjuhi;

public class TextWorship_2 extends JooboTab {
    public TextWorship_2() {
        super("worship");
    }
}
