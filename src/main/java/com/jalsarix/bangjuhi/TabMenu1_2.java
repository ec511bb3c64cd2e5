/*
 * Shows the pages in img/sermon of the current bulletin.
 */
package com.jalsarix.bangjuhi;

public class TabMenu1_2 extends JooboTab {
    public TabMenu1_2() {
        super("sermon");
    }
}
