package drarozo.plugins.viewers;

import java.awt.image.BufferedImage;

/**
 * A loaded thumbnail: the scaled image, the name, size, dimension and date of its file shown in
 * its tooltip, and the cell of the table it was loaded for.
 */
class ThumbnailInfo {
    /**
     * The image is already scaled, and the strings below are ready for the tooltip.
     */
    BufferedImage image;
    String name;
    String size;
    String dimension;
    String date;
    int row;
    int column;
}
