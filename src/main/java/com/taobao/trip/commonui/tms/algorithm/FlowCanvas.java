/*
 * Keeps a row-major occupancy grid of Booleans with a fixed column count and rows added on demand,
 * and hands out rectangular blocks first-fit. The constructor turns the design widths into a
 * column count and a pixel cell size scaled to the screen. occupyArea scans mFreePool, the
 * ascending list of free cells, for the first start whose whole block is free. refreashGridPool
 * then marks that block taken and records the deepest row used. The overridden get and set grow
 * the list on access, so a block may reach rows not yet allocated.
 */
package com.taobao.trip.commonui.tms.algorithm;

import android.content.Context;
import android.graphics.Point;

import com.taobao.trip.commonui.util.UIUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;

public class FlowCanvas extends ArrayList<Boolean> {

	private static final long serialVersionUID = -6932990817732368426L;
	
	private boolean mDefaultVal =false;
	private int mColumn; // 列数
	private int mBoundary; // 边界
	private Context mContext; // Context
	private ArrayList<Integer> mFreePool = null; // 空闲点递增列表
	private int mRow = -1;
	private int mGridW = -1;
	private int mGridH = -1;
	public double mFactor;

	public FlowCanvas(Context ctx, int baseW, int minGridW, int minGridH) {
		mContext = ctx;
		if (minGridW > 0 && baseW > 0) {
			mColumn = baseW / minGridW;
		}
		if (mColumn == 0) {
			throw new InvalidParameterException(
					"cellWidth and baseW is invalid!");
		}

		int screenWidth = (int) UIUtils.getScreenWidth(ctx);
		int gridWidth = screenWidth / mColumn;

		if(gridWidth > 0){
			// Example: base_width 750 and cell_width 150 give 5 columns. On a 1080 px screen a
			// cell is then 216 px wide and the factor is 1.44, so a cell_height of 100 becomes 144
			// px.
			mFactor = (double)gridWidth / (double) minGridW;
		}else{
			if(baseW <= 0){
				throw new InvalidParameterException(
						"cellWidth and baseW is invalid!");
			}
			mFactor = (double) screenWidth / (double)baseW;
		}
		mGridH = (int) (minGridH * mFactor);
		mGridW = gridWidth;

		init(false);
	}
	
	private boolean expandList(int len) {
		int curSize = this.size();

		while (curSize <= len) {
			try {
				// Each row stores mColumn cells plus one boundary cell. With 5 columns, indices 5,
				// 11 and 17 are boundary cells, stored as !mDefaultVal (occupied after
				// init(false)) and kept out of mFreePool, so no block can run past a row's end.
				if (curSize % mBoundary == mColumn) {
					this.add(!mDefaultVal); // 是边界点
				} else {
					this.add(mDefaultVal);
					mFreePool.add(curSize);
				}
			} catch (OutOfMemoryError e) {
				return false;
			}
			curSize++;
		}

		return true;
	}

	private void refreashGridPool(ArrayList<Integer> points) {
		Boolean setVal = Boolean.TRUE; // 标记为已占用

		for (Integer val : points) {
			this.set(val, setVal);
		}

		for (Integer val : points) {
			Iterator<Integer> iter = mFreePool.iterator();
			while (iter.hasNext()) {
				int nVal = iter.next();
				if (nVal == val) {
					iter.remove();
					break;
				}
			}
		}

		// The last point is the block's bottom-right cell, so its row is the deepest one the block
		// reaches.
		int num = points.get(points.size() - 1);
		int removedRow = num / mBoundary;
		if (mRow < removedRow) {
			mRow = removedRow;
		}

	}

	public double getFactor() {
		return mFactor;
	}

	public int getGridHeight() {
		return mGridH;
	}

	public int getGridWidth() {
		return mGridW;
	}

	public int getRow() {
		return mRow + 1;
	}

	public void init(boolean defaultVal) {
		mBoundary = mColumn + 1;

		mDefaultVal = defaultVal;
		mFreePool = new ArrayList<Integer>();// 初始预留8行
		expandList(8 * mBoundary - 1);
	}

	public Point occupyArea(int colAcross, int rowSpan) {
		// 需要占领一个colAcross * rowSpan的空地

		boolean success = false;

		ArrayList<Integer> vecGrid = new ArrayList<Integer>();

		for (Integer startPos : mFreePool) {//这个start是从某行开始的

			vecGrid.clear();

			for (int i = 0; i < rowSpan; i++) {
				for (int j = 0; j < colAcross; j++) {
					int pos = startPos + i * mBoundary + j;
					vecGrid.add(pos);
				}
			}

			success = true;
			for (Integer pos : vecGrid) {
				if (get(pos)) { // 有占用点就是失败
					// 不是这个点，继续下个点吧
					success = false;
					break;
				}
			}

			if (success) {
				// 成功，计算起始点，并退出
				break;
			}
		}

		if (!success) {
			return null;
		} else {
			refreashGridPool(vecGrid);

			// 找出起始点
			int pos = vecGrid.get(0);
			// The first point is the block's top-left cell; dividing by mBoundary rather than
			// mColumn turns it back into a grid column and row.
			int col = pos % mBoundary;
			int row = pos / mBoundary;
			return new Point(col, row);
		}
	}

	public void setGridDimesion(int width, int height) {
		mGridW = width;
		mGridH = height;
	}

	@Override
	public Boolean get(int index) {
		if (index >= size()) {
			if (!expandList(((index / mBoundary) + 1) * mBoundary)) {
				throw new IndexOutOfBoundsException();
			}
		}
		return super.get(index);
	}

	@Override
	public Boolean set(int index, Boolean object) {
		if (index >= size()) {
			if (!expandList(((index / mBoundary) + 1) * mBoundary)) {
				throw new IndexOutOfBoundsException();
			}
		}
		return super.set(index, object);
	}
}
