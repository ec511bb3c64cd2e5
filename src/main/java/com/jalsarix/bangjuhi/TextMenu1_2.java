/*
 * Shows the pages in img/news of the current bulletin.
 */
package com.jalsarix.bangjuhi;

public class TextMenu1_2 extends JooboTab {
    public TextMenu1_2() {
        super("news");
    }
}
