/** Stand-in for MagicIndicator 1.7 (net.lucode.hackware.magicindicator): what a MagicIndicator shows and feeds. */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
