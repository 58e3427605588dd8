package unnamed;

/**
 * Abstract with only static members, so it is never instantiated and works purely as a holder of
 * int values.
 */
public abstract class DrawableIds {

    static {
        // The values are assigned here rather than at the declarations, so they are not
        // compile-time constants. Other classes read them at run time after this class is
        // initialised, so editing a number here takes effect without recompiling its readers.
        resUpperA = 2131230955;
        resUpperA0 = 2131231216;
        resUpperA1 = 2131231537;
        resUpperA2 = 2131231698;
        resUpperB = 2131230956;
        resUpperB0 = 2131231218;
        resUpperB1 = 2131231539;
        resUpperB2 = 2131231699;
        // Steps between neighbouring letters are uneven: D to E jumps from 2131230958 to
        // 2131230996. Nothing here can recompute a value from its letter, so each number must be
        // copied exactly.
        resUpperC = 2131230957;
        resUpperC0 = 2131231224;
        resUpperC1 = 2131231540;
        resUpperC2 = 2131231700;
        resUpperD = 2131230958;
        resUpperD0 = 2131231225;
        resUpperD1 = 2131231541;
        resUpperD2 = 2131231701;
        resUpperE = 2131230996;
        resUpperE0 = 2131231226;
        resUpperE1 = 2131231542;
        resUpperE2 = 2131231702;
        // Suffix groups fill separate, non-overlapping spans: upper-case bases
        // 2131230955..2131231138, suffix 0 2131231216..2131231382, suffix 1
        // 2131231537..2131231649, suffix 2 2131231698..2131231731.
        resUpperF = 2131231006;
        resUpperF0 = 2131231227;
        resUpperF1 = 2131231543;
        resUpperF2 = 2131231703;
        resUpperG = 2131231031;
        resUpperG0 = 2131231231;
        resUpperG1 = 2131231544;
        resUpperG2 = 2131231704;
        resUpperH = 2131231035;
        resUpperH0 = 2131231235;
        resUpperH1 = 2131231545;
        resUpperH2 = 2131231705;
        resUpperI = 2131231037;
        resUpperI0 = 2131231236;
        resUpperI1 = 2131231546;
        resUpperI2 = 2131231706;
        resUpperJ = 2131231038;
        resUpperJ0 = 2131231237;
        resUpperJ1 = 2131231547;
        resUpperJ2 = 2131231707;
        resUpperK = 2131231039;
        resUpperK0 = 2131231239;
        resUpperK1 = 2131231548;
        resUpperK2 = 2131231708;
        resUpperL = 2131231040;
        resUpperL0 = 2131231292;
        resUpperL1 = 2131231549;
        resUpperL2 = 2131231714;
        resUpperM = 2131231054;
        resUpperM0 = 2131231299;
        resUpperM1 = 2131231550;
        resUpperM2 = 2131231715;
        resUpperN = 2131231056;
        resUpperN0 = 2131231305;
        resUpperN1 = 2131231551;
        resUpperN2 = 2131231716;
        resUpperO = 2131231059;
        resUpperO0 = 2131231307;
        resUpperO1 = 2131231552;
        resUpperO2 = 2131231717;
        resUpperP = 2131231060;
        resUpperP0 = 2131231308;
        resUpperP1 = 2131231553;
        resUpperP2 = 2131231718;
        resUpperQ = 2131231065;
        resUpperQ0 = 2131231363;
        resUpperQ1 = 2131231554;
        resUpperQ2 = 2131231719;
        resUpperR = 2131231070;
        resUpperR0 = 2131231364;
        resUpperR1 = 2131231557;
        resUpperR2 = 2131231720;
        resUpperS = 2131231071;
        resUpperS0 = 2131231366;
        resUpperS1 = 2131231558;
        resUpperS2 = 2131231723;
        resUpperT = 2131231072;
        resUpperT0 = 2131231371;
        resUpperT1 = 2131231560;
        resUpperT2 = 2131231724;
        resUpperU = 2131231074;
        resUpperU0 = 2131231372;
        resUpperU1 = 2131231561;
        resUpperU2 = 2131231725;
        resUpperV = 2131231075;
        resUpperV0 = 2131231377;
        resUpperV1 = 2131231562;
        resUpperV2 = 2131231727;
        resUpperW = 2131231077;
        resUpperW0 = 2131231378;
        resUpperW1 = 2131231563;
        resUpperW2 = 2131231728;
        // X, Y and Z sit further from W than most neighbours sit from each other, such as
        // 2131231077 to 2131231125. The ordering still holds, so do not renumber by position.
        resUpperX = 2131231125;
        resUpperX0 = 2131231379;
        resUpperX1 = 2131231647;
        resUpperX2 = 2131231729;
        resUpperY = 2131231137;
        resUpperY0 = 2131231380;
        resUpperY1 = 2131231648;
        resUpperY2 = 2131231730;
        resUpperZ = 2131231138;
        resUpperZ0 = 2131231382;
        resUpperZ1 = 2131231649;
        resUpperZ2 = 2131231731;
        // Lower-case letters use the same pattern of a base value plus the suffixes 0, 1 and 2.
        // Their spans fall between the upper-case ones: bases 2131230806..2131230954, suffix 0
        // 2131231145..2131231212, suffix 1 2131231386..2131231531, suffix 2
        // 2131231650..2131231697.
        resLowerA = 2131230806;
        resLowerA0 = 2131231145;
        resLowerA1 = 2131231386;
        resLowerA2 = 2131231650;
        // Only lower-case A has a fourth suffix, 3. Its value 2131231738 lies above every other
        // field, just past upper-case Z2 at 2131231731.
        resLowerA3 = 2131231738;
        resLowerB = 2131230807;
        resLowerB0 = 2131231146;
        resLowerB1 = 2131231387;
        resLowerB2 = 2131231651;
        resLowerC = 2131230808;
        resLowerC0 = 2131231147;
        resLowerC1 = 2131231388;
        resLowerC2 = 2131231652;
        resLowerD = 2131230809;
        resLowerD0 = 2131231149;
        resLowerD1 = 2131231389;
        resLowerD2 = 2131231653;
        // Lower-case E jumps from 2131230809 for D to 2131230831, and F and G follow at 2131230839
        // and 2131230840. The gaps carry no meaning in this class.
        resLowerE = 2131230831;
        resLowerE0 = 2131231150;
        resLowerE1 = 2131231390;
        resLowerE2 = 2131231654;
        resLowerF = 2131230839;
        resLowerF0 = 2131231151;
        resLowerF1 = 2131231391;
        resLowerF2 = 2131231655;
        resLowerG = 2131230840;
        resLowerG0 = 2131231155;
        resLowerG1 = 2131231392;
        resLowerG2 = 2131231656;
        resLowerH = 2131230863;
        resLowerH0 = 2131231156;
        resLowerH1 = 2131231401;
        resLowerH2 = 2131231667;
        resLowerI = 2131230864;
        resLowerI0 = 2131231157;
        resLowerI1 = 2131231402;
        resLowerI2 = 2131231669;
        resLowerJ = 2131230865;
        resLowerJ0 = 2131231181;
        resLowerJ1 = 2131231404;
        resLowerJ2 = 2131231671;
        resLowerK = 2131230868;
        resLowerK0 = 2131231183;
        resLowerK1 = 2131231405;
        resLowerK2 = 2131231672;
        resLowerL = 2131230869;
        resLowerL0 = 2131231185;
        resLowerL1 = 2131231406;
        resLowerL2 = 2131231674;
        resLowerM = 2131230870;
        resLowerM0 = 2131231186;
        resLowerM1 = 2131231427;
        resLowerM2 = 2131231675;
        resLowerN = 2131230871;
        resLowerN0 = 2131231189;
        // Suffix 1 of lower-case N to S grows in larger steps, for example 2131231451 to
        // 2131231465 to 2131231481. It still rises with the letter.
        resLowerN1 = 2131231451;
        resLowerN2 = 2131231676;
        resLowerO = 2131230915;
        resLowerO0 = 2131231190;
        resLowerO1 = 2131231465;
        resLowerO2 = 2131231684;
        resLowerP = 2131230919;
        resLowerP0 = 2131231192;
        resLowerP1 = 2131231467;
        resLowerP2 = 2131231687;
        resLowerQ = 2131230928;
        resLowerQ0 = 2131231193;
        resLowerQ1 = 2131231469;
        resLowerQ2 = 2131231688;
        resLowerR = 2131230929;
        resLowerR0 = 2131231194;
        resLowerR1 = 2131231481;
        resLowerR2 = 2131231689;
        resLowerS = 2131230930;
        resLowerS0 = 2131231195;
        resLowerS1 = 2131231503;
        resLowerS2 = 2131231690;
        resLowerT = 2131230931;
        resLowerT0 = 2131231196;
        resLowerT1 = 2131231504;
        resLowerT2 = 2131231691;
        resLowerU = 2131230934;
        resLowerU0 = 2131231200;
        resLowerU1 = 2131231505;
        resLowerU2 = 2131231692;
        resLowerV = 2131230935;
        resLowerV0 = 2131231203;
        resLowerV1 = 2131231506;
        resLowerV2 = 2131231693;
        resLowerW = 2131230951;
        resLowerW0 = 2131231204;
        resLowerW1 = 2131231515;
        resLowerW2 = 2131231694;
        resLowerX = 2131230952;
        resLowerX0 = 2131231206;
        resLowerX1 = 2131231516;
        resLowerX2 = 2131231695;
        resLowerY = 2131230953;
        resLowerY0 = 2131231211;
        resLowerY1 = 2131231521;
        resLowerY2 = 2131231696;
        // Lower-case Z2 at 2131231697 is directly followed by upper-case A2 at 2131231698, so the
        // two suffix-2 groups are contiguous.
        resLowerZ = 2131230954;
        resLowerZ0 = 2131231212;
        resLowerZ1 = 2131231531;
        resLowerZ2 = 2131231697;
    }

    /**
     * The declaration order here matches the assignment order in the static block. Keeping both in
     * the same letter-then-suffix order makes a missing assignment easy to spot.
     */
    public static final int resUpperA;
    public static final int resUpperA0;
    public static final int resUpperA1;
    public static final int resUpperA2;
    public static final int resUpperB;
    public static final int resUpperB0;
    public static final int resUpperB1;
    public static final int resUpperB2;
    public static final int resUpperC;
    public static final int resUpperC0;
    public static final int resUpperC1;
    public static final int resUpperC2;
    public static final int resUpperD;
    public static final int resUpperD0;
    public static final int resUpperD1;
    public static final int resUpperD2;
    public static final int resUpperE;
    public static final int resUpperE0;
    public static final int resUpperE1;
    public static final int resUpperE2;
    public static final int resUpperF;
    public static final int resUpperF0;
    public static final int resUpperF1;
    public static final int resUpperF2;
    public static final int resUpperG;
    public static final int resUpperG0;
    public static final int resUpperG1;
    public static final int resUpperG2;
    public static final int resUpperH;
    public static final int resUpperH0;
    public static final int resUpperH1;
    public static final int resUpperH2;
    public static final int resUpperI;
    public static final int resUpperI0;
    public static final int resUpperI1;
    public static final int resUpperI2;
    public static final int resUpperJ;
    public static final int resUpperJ0;
    public static final int resUpperJ1;
    public static final int resUpperJ2;
    public static final int resUpperK;
    public static final int resUpperK0;
    public static final int resUpperK1;
    public static final int resUpperK2;
    public static final int resUpperL;
    public static final int resUpperL0;
    public static final int resUpperL1;
    public static final int resUpperL2;
    public static final int resUpperM;
    public static final int resUpperM0;
    public static final int resUpperM1;
    public static final int resUpperM2;
    public static final int resUpperN;
    public static final int resUpperN0;
    public static final int resUpperN1;
    public static final int resUpperN2;
    public static final int resUpperO;
    public static final int resUpperO0;
    public static final int resUpperO1;
    public static final int resUpperO2;
    public static final int resUpperP;
    public static final int resUpperP0;
    public static final int resUpperP1;
    public static final int resUpperP2;
    public static final int resUpperQ;
    public static final int resUpperQ0;
    public static final int resUpperQ1;
    public static final int resUpperQ2;
    public static final int resUpperR;
    public static final int resUpperR0;
    public static final int resUpperR1;
    public static final int resUpperR2;
    public static final int resUpperS;
    public static final int resUpperS0;
    public static final int resUpperS1;
    public static final int resUpperS2;
    public static final int resUpperT;
    public static final int resUpperT0;
    public static final int resUpperT1;
    public static final int resUpperT2;
    public static final int resUpperU;
    public static final int resUpperU0;
    public static final int resUpperU1;
    public static final int resUpperU2;
    public static final int resUpperV;
    public static final int resUpperV0;
    public static final int resUpperV1;
    public static final int resUpperV2;
    public static final int resUpperW;
    public static final int resUpperW0;
    public static final int resUpperW1;
    public static final int resUpperW2;
    public static final int resUpperX;
    public static final int resUpperX0;
    public static final int resUpperX1;
    public static final int resUpperX2;
    public static final int resUpperY;
    public static final int resUpperY0;
    public static final int resUpperY1;
    public static final int resUpperY2;
    public static final int resUpperZ;
    public static final int resUpperZ0;
    public static final int resUpperZ1;
    public static final int resUpperZ2;
    /**
     * The lower-case declarations mirror the upper-case layout. The extra field A3 sits right
     * after A2.
     */
    public static final int resLowerA;
    public static final int resLowerA0;
    public static final int resLowerA1;
    public static final int resLowerA2;
    /**
     * This is the only field with suffix 3. Code that loops over suffixes 0 to 2 per letter will
     * not reach it.
     */
    public static final int resLowerA3;
    public static final int resLowerB;
    public static final int resLowerB0;
    public static final int resLowerB1;
    public static final int resLowerB2;
    public static final int resLowerC;
    public static final int resLowerC0;
    public static final int resLowerC1;
    public static final int resLowerC2;
    public static final int resLowerD;
    public static final int resLowerD0;
    public static final int resLowerD1;
    public static final int resLowerD2;
    public static final int resLowerE;
    public static final int resLowerE0;
    public static final int resLowerE1;
    public static final int resLowerE2;
    public static final int resLowerF;
    public static final int resLowerF0;
    public static final int resLowerF1;
    public static final int resLowerF2;
    public static final int resLowerG;
    public static final int resLowerG0;
    public static final int resLowerG1;
    public static final int resLowerG2;
    public static final int resLowerH;
    public static final int resLowerH0;
    public static final int resLowerH1;
    public static final int resLowerH2;
    public static final int resLowerI;
    public static final int resLowerI0;
    public static final int resLowerI1;
    public static final int resLowerI2;
    public static final int resLowerJ;
    public static final int resLowerJ0;
    public static final int resLowerJ1;
    public static final int resLowerJ2;
    public static final int resLowerK;
    public static final int resLowerK0;
    public static final int resLowerK1;
    public static final int resLowerK2;
    public static final int resLowerL;
    public static final int resLowerL0;
    public static final int resLowerL1;
    public static final int resLowerL2;
    public static final int resLowerM;
    public static final int resLowerM0;
    public static final int resLowerM1;
    public static final int resLowerM2;
    public static final int resLowerN;
    public static final int resLowerN0;
    public static final int resLowerN1;
    public static final int resLowerN2;
    public static final int resLowerO;
    public static final int resLowerO0;
    public static final int resLowerO1;
    public static final int resLowerO2;
    public static final int resLowerP;
    public static final int resLowerP0;
    public static final int resLowerP1;
    public static final int resLowerP2;
    public static final int resLowerQ;
    public static final int resLowerQ0;
    public static final int resLowerQ1;
    public static final int resLowerQ2;
    public static final int resLowerR;
    public static final int resLowerR0;
    public static final int resLowerR1;
    public static final int resLowerR2;
    public static final int resLowerS;
    public static final int resLowerS0;
    public static final int resLowerS1;
    public static final int resLowerS2;
    public static final int resLowerT;
    public static final int resLowerT0;
    public static final int resLowerT1;
    public static final int resLowerT2;
    public static final int resLowerU;
    public static final int resLowerU0;
    public static final int resLowerU1;
    public static final int resLowerU2;
    public static final int resLowerV;
    public static final int resLowerV0;
    public static final int resLowerV1;
    public static final int resLowerV2;
    public static final int resLowerW;
    public static final int resLowerW0;
    public static final int resLowerW1;
    public static final int resLowerW2;
    public static final int resLowerX;
    public static final int resLowerX0;
    public static final int resLowerX1;
    public static final int resLowerX2;
    public static final int resLowerY;
    public static final int resLowerY0;
    public static final int resLowerY1;
    public static final int resLowerY2;
    public static final int resLowerZ;
    public static final int resLowerZ0;
    public static final int resLowerZ1;
    public static final int resLowerZ2;
}
