package eu.zenlavio.androidlib;

/**
 * Aliases of letter view ids. Uppercase A to P have base, 0 and 1 ids, uppercase Q to Z have only
 * base and 0, and every lowercase letter has all three.
 */
public abstract class ResourceIds {

	// Resource IDs
	public static final int resIdUpperA = R.id.txtLetterA;
	public static final int resIdUpperA0 = R.id.txtLetterA0;
	public static final int resIdUpperA1 = R.id.txtLetterA1;
	
	public static final int resIdUpperB = R.id.txtLetterB;
	public static final int resIdUpperB0 = R.id.txtLetterB0;
	public static final int resIdUpperB1 = R.id.txtLetterB1;
	
	public static final int resIdUpperC = R.id.txtLetterC;
	public static final int resIdUpperC0 = R.id.txtLetterC0;
	public static final int resIdUpperC1 = R.id.txtLetterC1;
	
	public static final int resIdUpperD = R.id.txtLetterD;
	public static final int resIdUpperD0 = R.id.txtLetterD0;
	public static final int resIdUpperD1 = R.id.txtLetterD1;
	
	public static final int resIdUpperE = R.id.txtLetterE;
	public static final int resIdUpperE0 = R.id.txtLetterE0;
	public static final int resIdUpperE1 = R.id.txtLetterE1;
	
	public static final int resIdUpperF = R.id.txtLetterF;
	public static final int resIdUpperF0 = R.id.txtLetterF0;
	public static final int resIdUpperF1 = R.id.txtLetterF1;
	
	public static final int resIdUpperG = R.id.txtLetterG;
	public static final int resIdUpperG0 = R.id.txtLetterG0;
	public static final int resIdUpperG1 = R.id.txtLetterG1;
	
	public static final int resIdUpperH = R.id.txtLetterH;
	public static final int resIdUpperH0 = R.id.txtLetterH0;
	public static final int resIdUpperH1 = R.id.txtLetterH1;
	
	public static final int resIdUpperI = R.id.txtLetterI;
	public static final int resIdUpperI0 = R.id.txtLetterI0;
	public static final int resIdUpperI1 = R.id.txtLetterI1;
	
	public static final int resIdUpperJ = R.id.txtLetterJ;
	public static final int resIdUpperJ0 = R.id.txtLetterJ0;
	public static final int resIdUpperJ1 = R.id.txtLetterJ1;
	
	public static final int resIdUpperK = R.id.txtLetterK;
	public static final int resIdUpperK0 = R.id.txtLetterK0;
	public static final int resIdUpperK1 = R.id.txtLetterK1;
	
	public static final int resIdUpperL = R.id.txtLetterL;
	public static final int resIdUpperL0 = R.id.txtLetterL0;
	public static final int resIdUpperL1 = R.id.txtLetterL1;
	
	public static final int resIdUpperM = R.id.txtLetterM;
	public static final int resIdUpperM0 = R.id.txtLetterM0;
	public static final int resIdUpperM1 = R.id.txtLetterM1;
	
	public static final int resIdUpperN = R.id.txtLetterN;
	public static final int resIdUpperN0 = R.id.txtLetterN0;
	public static final int resIdUpperN1 = R.id.txtLetterN1;
	
	public static final int resIdUpperO = R.id.txtLetterO;
	public static final int resIdUpperO0 = R.id.txtLetterO0;
	public static final int resIdUpperO1 = R.id.txtLetterO1;
	
	public static final int resIdUpperP = R.id.txtLetterP;
	public static final int resIdUpperP0 = R.id.txtLetterP0;
	public static final int resIdUpperP1 = R.id.txtLetterP1;
	
	/**
	 * Uppercase letters from Q onward have no 1 variant.
	 */
	public static final int resIdUpperQ = R.id.txtLetterQ;
	public static final int resIdUpperQ0 = R.id.txtLetterQ0;
	
	public static final int resIdUpperR = R.id.txtLetterR;
	public static final int resIdUpperR0 = R.id.txtLetterR0;
	
	public static final int resIdUpperS = R.id.txtLetterS;
	public static final int resIdUpperS0 = R.id.txtLetterS0;
	
	public static final int resIdUpperT = R.id.txtLetterT;
	public static final int resIdUpperT0 = R.id.txtLetterT0;
	
	public static final int resIdUpperU = R.id.txtLetterU;
	public static final int resIdUpperU0 = R.id.txtLetterU0;
	
	public static final int resIdUpperV = R.id.txtLetterV;
	public static final int resIdUpperV0 = R.id.txtLetterV0;
	
	public static final int resIdUpperW = R.id.txtLetterW;
	public static final int resIdUpperW0 = R.id.txtLetterW0;
	
	public static final int resIdUpperX = R.id.txtLetterX;
	public static final int resIdUpperX0 = R.id.txtLetterX0;
	
	public static final int resIdUpperY = R.id.txtLetterY;
	public static final int resIdUpperY0 = R.id.txtLetterY0;
	
	public static final int resIdUpperZ = R.id.txtLetterZ;
	public static final int resIdUpperZ0 = R.id.txtLetterZ0;
	
	/**
	 * Lowercase letters, including Q to Z, all have the 1 variant.
	 */
	public static final int resIdLowerA = R.id.txtLetterSmA;
	public static final int resIdLowerA0 = R.id.txtLetterSmA0;
	public static final int resIdLowerA1 = R.id.txtLetterSmA1;

	public static final int resIdLowerB = R.id.txtLetterSmB;
	public static final int resIdLowerB0 = R.id.txtLetterSmB0;
	public static final int resIdLowerB1 = R.id.txtLetterSmB1;

	public static final int resIdLowerC = R.id.txtLetterSmC;
	public static final int resIdLowerC0 = R.id.txtLetterSmC0;
	public static final int resIdLowerC1 = R.id.txtLetterSmC1;

	public static final int resIdLowerD = R.id.txtLetterSmD;
	public static final int resIdLowerD0 = R.id.txtLetterSmD0;
	public static final int resIdLowerD1 = R.id.txtLetterSmD1;

	public static final int resIdLowerE = R.id.txtLetterSmE;
	public static final int resIdLowerE0 = R.id.txtLetterSmE0;
	public static final int resIdLowerE1 = R.id.txtLetterSmE1;

	public static final int resIdLowerF = R.id.txtLetterSmF;
	public static final int resIdLowerF0 = R.id.txtLetterSmF0;
	public static final int resIdLowerF1 = R.id.txtLetterSmF1;

	public static final int resIdLowerG = R.id.txtLetterSmG;
	public static final int resIdLowerG0 = R.id.txtLetterSmG0;
	public static final int resIdLowerG1 = R.id.txtLetterSmG1;

	public static final int resIdLowerH = R.id.txtLetterSmH;
	public static final int resIdLowerH0 = R.id.txtLetterSmH0;
	public static final int resIdLowerH1 = R.id.txtLetterSmH1;

	public static final int resIdLowerI = R.id.txtLetterSmI;
	public static final int resIdLowerI0 = R.id.txtLetterSmI0;
	public static final int resIdLowerI1 = R.id.txtLetterSmI1;

	public static final int resIdLowerJ = R.id.txtLetterSmJ;
	public static final int resIdLowerJ0 = R.id.txtLetterSmJ0;
	public static final int resIdLowerJ1 = R.id.txtLetterSmJ1;

	public static final int resIdLowerK = R.id.txtLetterSmK;
	public static final int resIdLowerK0 = R.id.txtLetterSmK0;
	public static final int resIdLowerK1 = R.id.txtLetterSmK1;

	public static final int resIdLowerL = R.id.txtLetterSmL;
	public static final int resIdLowerL0 = R.id.txtLetterSmL0;
	public static final int resIdLowerL1 = R.id.txtLetterSmL1;

	public static final int resIdLowerM = R.id.txtLetterSmM;
	public static final int resIdLowerM0 = R.id.txtLetterSmM0;
	public static final int resIdLowerM1 = R.id.txtLetterSmM1;

	public static final int resIdLowerN = R.id.txtLetterSmN;
	public static final int resIdLowerN0 = R.id.txtLetterSmN0;
	public static final int resIdLowerN1 = R.id.txtLetterSmN1;

	public static final int resIdLowerO = R.id.txtLetterSmO;
	public static final int resIdLowerO0 = R.id.txtLetterSmO0;
	public static final int resIdLowerO1 = R.id.txtLetterSmO1;

	public static final int resIdLowerP = R.id.txtLetterSmP;
	public static final int resIdLowerP0 = R.id.txtLetterSmP0;
	public static final int resIdLowerP1 = R.id.txtLetterSmP1;

	public static final int resIdLowerQ = R.id.txtLetterSmQ;
	public static final int resIdLowerQ0 = R.id.txtLetterSmQ0;
	public static final int resIdLowerQ1 = R.id.txtLetterSmQ1;

	public static final int resIdLowerR = R.id.txtLetterSmR;
	public static final int resIdLowerR0 = R.id.txtLetterSmR0;
	public static final int resIdLowerR1 = R.id.txtLetterSmR1;

	public static final int resIdLowerS = R.id.txtLetterSmS;
	public static final int resIdLowerS0 = R.id.txtLetterSmS0;
	public static final int resIdLowerS1 = R.id.txtLetterSmS1;

	public static final int resIdLowerT = R.id.txtLetterSmT;
	public static final int resIdLowerT0 = R.id.txtLetterSmT0;
	public static final int resIdLowerT1 = R.id.txtLetterSmT1;

	public static final int resIdLowerU = R.id.txtLetterSmU;
	public static final int resIdLowerU0 = R.id.txtLetterSmU0;
	public static final int resIdLowerU1 = R.id.txtLetterSmU1;

	public static final int resIdLowerV = R.id.txtLetterSmV;
	public static final int resIdLowerV0 = R.id.txtLetterSmV0;
	public static final int resIdLowerV1 = R.id.txtLetterSmV1;

	public static final int resIdLowerW = R.id.txtLetterSmW;
	public static final int resIdLowerW0 = R.id.txtLetterSmW0;
	public static final int resIdLowerW1 = R.id.txtLetterSmW1;

	public static final int resIdLowerX = R.id.txtLetterSmX;
	public static final int resIdLowerX0 = R.id.txtLetterSmX0;
	public static final int resIdLowerX1 = R.id.txtLetterSmX1;

	public static final int resIdLowerY = R.id.txtLetterSmY;
	public static final int resIdLowerY0 = R.id.txtLetterSmY0;
	public static final int resIdLowerY1 = R.id.txtLetterSmY1;

	public static final int resIdLowerZ = R.id.txtLetterSmZ;
	public static final int resIdLowerZ0 = R.id.txtLetterSmZ0;
	public static final int resIdLowerZ1 = R.id.txtLetterSmZ1;
	
}
