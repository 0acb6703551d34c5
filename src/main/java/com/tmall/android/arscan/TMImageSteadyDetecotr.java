/*
 * Tells whether successive camera frames differ visibly by comparing block means of their luma.
 * isChanged keeps the previous frame's pixels as its only state, builds an ImgM for both frames,
 * and asks a Comparator with a 10 by 10 grid and threshold 10. The very first frame always counts
 * as changed.
 */
package com.tmall.android.arscan;

public class TMImageSteadyDetecotr {

    /**
     * The pixel array is cloned, so later writes to the caller's array do not affect the
     * comparison.
     */
    private static class ImgM {
        private int[] pixels = null;
        private int width;
        private int height;
        private int mean;

        ImgM(int[] pixels, int width, int height) {
            this.pixels = pixels.clone();
            this.width = width;
            this.height = height;

            int total = 0;
            int cur = 0;
            for(int ii=0;ii<this.height;ii++)
            {
                for(int jj=0;jj<this.width;jj++)
                {
                    total += pixels[cur++];
                }
            }
            // The whole-image mean is computed but never read by Comparator.
            mean = total / (this.width * this.height);
        }
    }

    /**
     * Splits the base image into a grid. A leftover strip is added as an extra last column or row
     * that is remainder-sized. Example: width 25 with 10 columns gives blockWidth 2, remainder 5,
     * and 11 columns, the last covering pixels 20 to 24.
     */
    private static class Comparator {
        private ImgM baseImage = null;
        private ImgM otherImage = null;
        private int blockCols;
        private int blockRows;
        private int threshold;
        private int[][] diffGrid = null;
        private int blockWidth;
        private int blockHeight;
        private int remainderWidth;
        private int remainderHeight;
        private int rowStride;
        private int colStride;

        Comparator(ImgM baseImage, ImgM otherImage, int blockCols, int blockRows, int threshold)
        {
            this.baseImage = baseImage;
            this.otherImage = otherImage;
            this.blockCols = blockCols;
            if(blockCols > baseImage.width)
            {
                this.blockCols = baseImage.width;
            }
            this.blockRows = blockRows;
            if(blockRows > baseImage.height)
            {
                this.blockRows = baseImage.height;
            }
            this.threshold = threshold;

            // Integer division already truncates, so the floor changes nothing. The clamp above
            // keeps blockCols at or below width, so the minimum of 1 holds.
            blockWidth = (int) Math.floor(baseImage.width / this.blockCols);
            if(blockWidth <= 0)
            {
                blockWidth = 1;
            }
            blockHeight = (int) Math.floor(baseImage.height / this.blockRows);
            if(blockHeight <= 0)
            {
                blockHeight = 1;
            }

            remainderWidth = baseImage.width - (blockWidth * this.blockCols);
            if(remainderWidth > 0)
            {
                this.blockCols += 1;
            }
            remainderHeight = baseImage.height - (blockHeight * this.blockRows);
            if(remainderHeight > 0)
            {
                this.blockRows += 1;
            }
            rowStride = baseImage.width;
            colStride = blockWidth;
        }

        /**
         * Pixel index is (y times blockHeight plus row) times width, plus x times blockWidth plus
         * column. Edge blocks shrink to the remainder.
         */
        private int blockMean(int []pixels, int x, int y)
        {
            int yEdge = blockHeight;
            int xEdge = blockWidth;
            if(y == blockRows - 1 && remainderHeight > 0)
            {
                yEdge = remainderHeight;
            }
            if(x == this.blockCols - 1 && remainderWidth > 0)
            {
                xEdge = remainderWidth;
            }
            int rowOffset = y * blockHeight * rowStride;
            int colOffset = x * colStride;

            int rowIdx = 0;

            int total = 0;
            for(int ii=0;ii<yEdge;ii++)
            {
                rowIdx = rowStride * ii;
                for(int jj=0;jj<xEdge;jj++)
                {
                    int cur = rowOffset + colOffset;
                    cur += rowIdx;
                    cur += jj;
                    total += pixels[cur];

                }
            }

            return total / (xEdge * yEdge);
        }

        boolean hasChanged()
        {

            if(baseImage == null || otherImage == null)
            {
                throw null;
            }
            // A size change always counts as changed, without any block comparison.
            if(baseImage.width != otherImage.width ||
                    baseImage.height != otherImage.height)
            {
                return true;
            }
            // Every block is compared even after a difference is found; diffGrid keeps all the
            // differences.
            diffGrid = new int[this.blockRows][this.blockCols];
            int diff = 0;
            boolean retVal = false;
            for(int ii=0;ii<this.blockRows;ii++)
            {
                for(int jj=0;jj<this.blockCols;jj++)
                {
                    diff = Math.abs(
                            blockMean(baseImage.pixels, jj, ii)
                            - blockMean(otherImage.pixels, jj, ii));
                    diffGrid[ii][jj] = diff;
                    if(diff > this.threshold)
                    {
                        retVal = true;
                    }
                }
            }
            return retVal;
        }
    }
    private int[] previousPixels;
    private int previousWidth;
    private int previousHeight;

    /**
     * Uses only the first width times height bytes. For NV21 frames those are the luma plane, so
     * color is ignored.
     */
    public boolean isChanged(byte[] data, int width, int height){
        int tmp = 0;

        int[] pixels = null;
        if (data != null) {
            pixels = new int[width * height];
            int cur = 0;
            for(int ii=0;ii<height;ii++)
            {
                for(int jj=0;jj<width;jj++,cur++)
                {
                    // Shifts luma so the video black level 16 becomes 0, clamping lower values to
                    // 0.
                    tmp=(data[cur] & 0xff) - 16;
                    if(tmp<0){
                        tmp=0;
                    }
                    pixels[cur] = tmp;
                }
            }

        }

        if (previousPixels == null) {
            previousPixels = pixels;
            previousWidth = width;
            previousHeight = height;
            return true;
        }

        // The new frame becomes the stored frame before comparing, so each call compares only
        // against the frame just before it.
        int[] thisPixels = previousPixels;
        int thisWidth = previousWidth;
        int thisHeight = previousHeight;
        previousPixels = pixels;
        previousWidth = width;
        previousHeight = height;

        ImgM baseImg = new ImgM(thisPixels, thisWidth, thisHeight);
        ImgM otherImg = new ImgM(pixels, width, height);
        // A block counts as changed when its mean luma moves by more than 10 steps.
        Comparator comparator = new Comparator(baseImg, otherImg, 10, 10, 10);

        return comparator.hasChanged();
    }
}
