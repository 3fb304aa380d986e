package mjh.fields;

/**
 * Harmonic n of a Field01 over all its regions. The fluxes through the borders follow from
 * Ampère's law at each border: H_phi just outside minus H_phi just inside equals K.
 */
public class FieldHarmonic01 {
	private int n;
	private Region01[] regions;
	private Border01[] borders;

	public FieldHarmonic01(int n, Region01[] regions) {
		this.n = n;
		this.regions = regions;
	}

	public void setSurfaceCurrentDensities(Border01[] borders) {
		this.borders = borders;
	}

	public void setParameters() {
		for (Region01 region : regions) region.setParameters();
	}

	/**
	 * Returns for every border i its flux {sin, cos}. Over one pole pitch the integral of H_phi is
	 * r0·(phiI − k·phiE) − FmI at a region's inner border and −r0·(phiE − k·phiI) + FmE at its
	 * outer border, and the current per pole of border i is 2·r·K / h[n]. This gives for border i
	 * (r0_i + r0_(i+1))·phi_i − r0_i·k_i·phi_(i−1) − r0_(i+1)·k_(i+1)·phi_(i+1)
	 *   = 2·r_i·K_i / h[n] + FmI_(i+1) + FmE_i,
	 * a tridiagonal system per component, solved by elimination.
	 */
	public double[][] getFluxes() {
		int nBorders = borders.length;
		double[][] fluxes = new double[nBorders][2];
		for (int component = 0; component < 2; component++) {
			double[] lower = new double[nBorders];
			double[] diagonal = new double[nBorders];
			double[] upper = new double[nBorders];
			double[] right = new double[nBorders];
			for (int i = 0; i < nBorders; i++) {
				Region01 inner = regions[i];
				Region01 outer = regions[i + 1];
				lower[i] = -inner.getR0()[n]*inner.getK()[n];
				diagonal[i] = inner.getR0()[n] + outer.getR0()[n];
				upper[i] = -outer.getR0()[n]*outer.getK()[n];
				right[i] = 2*borders[i].getR()*borders[i].getK(n, component)/Region01.h[n]
						+ outer.getFmI(n, component) + inner.getFmE(n, component);
			}
			for (int i = 1; i < nBorders; i++) {
				double m = lower[i]/diagonal[i - 1];
				diagonal[i] -= m*upper[i - 1];
				right[i] -= m*right[i - 1];
			}
			fluxes[nBorders - 1][component] = right[nBorders - 1]/diagonal[nBorders - 1];
			for (int i = nBorders - 2; i >= 0; i--) {
				fluxes[i][component] = (right[i] - upper[i]*fluxes[i + 1][component])/diagonal[i];
			}
		}
		return fluxes;
	}
}
