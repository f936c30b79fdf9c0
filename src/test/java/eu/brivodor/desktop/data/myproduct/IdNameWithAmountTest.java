/*
 * getPercent is the amount as a percentage of the norm, and null while the norm is unset or zero.
 * An amount of 30 against a norm of 120 gives 25.
 */
package eu.brivodor.desktop.data.myproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class IdNameWithAmountTest {

	@Test
	public void percentOfNormAndNoneWithoutNorm() {
		IdNameWithAmount idn = new IdNameWithAmount();
		idn.setAmount(30.0);
		assertNull(idn.getPercent());
		idn.setNorm(0.0);
		assertNull(idn.getPercent());
		idn.setNorm(120.0);
		assertEquals(25.0, idn.getPercent(), 1e-9);
	}
}
