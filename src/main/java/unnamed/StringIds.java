package unnamed;

/**
 * Holds int resource ids as static fields only. The class is abstract, so it cannot be
 * instantiated directly. Every field is a blank final that gets its value once, in the static
 * block below.
 */
public abstract class StringIds {
    // Resource ids.
    public static final int resUpperA;
    /**
     * Each upper-case group has the same shape: a bare name followed by suffixes 0 to 4, six
     * fields in all.
     */
    public static final int resUpperA0;
    public static final int resUpperA1;
    public static final int resUpperA2;
    public static final int resUpperA3;
    public static final int resUpperA4;

    public static final int resUpperB;
    public static final int resUpperB0;
    public static final int resUpperB1;
    public static final int resUpperB2;
    public static final int resUpperB3;
    public static final int resUpperB4;

    public static final int resUpperC;
    public static final int resUpperC0;
    public static final int resUpperC1;
    public static final int resUpperC2;
    public static final int resUpperC3;
    public static final int resUpperC4;

    public static final int resUpperD;
    public static final int resUpperD0;
    public static final int resUpperD1;
    public static final int resUpperD2;
    public static final int resUpperD3;
    public static final int resUpperD4;

    public static final int resUpperE;
    public static final int resUpperE0;
    public static final int resUpperE1;
    public static final int resUpperE2;
    public static final int resUpperE3;
    public static final int resUpperE4;

    public static final int resUpperF;
    public static final int resUpperF0;
    public static final int resUpperF1;
    public static final int resUpperF2;
    public static final int resUpperF3;
    public static final int resUpperF4;

    public static final int resUpperG;
    public static final int resUpperG0;
    public static final int resUpperG1;
    public static final int resUpperG2;
    public static final int resUpperG3;
    public static final int resUpperG4;

    public static final int resUpperH;
    public static final int resUpperH0;
    public static final int resUpperH1;
    public static final int resUpperH2;
    public static final int resUpperH3;
    public static final int resUpperH4;

    public static final int resUpperI;
    public static final int resUpperI0;
    public static final int resUpperI1;
    public static final int resUpperI2;
    public static final int resUpperI3;
    public static final int resUpperI4;

    public static final int resUpperJ;
    public static final int resUpperJ0;
    public static final int resUpperJ1;
    public static final int resUpperJ2;
    public static final int resUpperJ3;
    public static final int resUpperJ4;

    public static final int resUpperK;
    public static final int resUpperK0;
    public static final int resUpperK1;
    public static final int resUpperK2;
    public static final int resUpperK3;
    public static final int resUpperK4;

    public static final int resUpperL;
    public static final int resUpperL0;
    public static final int resUpperL1;
    public static final int resUpperL2;
    public static final int resUpperL3;
    public static final int resUpperL4;

    public static final int resUpperM;
    public static final int resUpperM0;
    public static final int resUpperM1;
    public static final int resUpperM2;
    public static final int resUpperM3;
    public static final int resUpperM4;

    public static final int resUpperN;
    public static final int resUpperN0;
    public static final int resUpperN1;
    public static final int resUpperN2;
    public static final int resUpperN3;
    public static final int resUpperN4;

    public static final int resUpperO;
    public static final int resUpperO0;
    public static final int resUpperO1;
    public static final int resUpperO2;
    public static final int resUpperO3;
    public static final int resUpperO4;

    public static final int resUpperP;
    public static final int resUpperP0;
    public static final int resUpperP1;
    public static final int resUpperP2;
    public static final int resUpperP3;
    public static final int resUpperP4;

    public static final int resUpperQ;
    public static final int resUpperQ0;
    public static final int resUpperQ1;
    public static final int resUpperQ2;
    public static final int resUpperQ3;
    public static final int resUpperQ4;

    public static final int resUpperR;
    public static final int resUpperR0;
    public static final int resUpperR1;
    public static final int resUpperR2;
    public static final int resUpperR3;
    public static final int resUpperR4;

    public static final int resUpperS;
    public static final int resUpperS0;
    public static final int resUpperS1;
    public static final int resUpperS2;
    public static final int resUpperS3;
    public static final int resUpperS4;

    public static final int resUpperT;
    public static final int resUpperT0;
    public static final int resUpperT1;
    public static final int resUpperT2;
    public static final int resUpperT3;
    public static final int resUpperT4;

    public static final int resUpperU;
    public static final int resUpperU0;
    public static final int resUpperU1;
    public static final int resUpperU2;
    public static final int resUpperU3;
    public static final int resUpperU4;

    public static final int resUpperV;
    public static final int resUpperV0;
    public static final int resUpperV1;
    public static final int resUpperV2;
    public static final int resUpperV3;
    public static final int resUpperV4;

    public static final int resUpperW;
    public static final int resUpperW0;
    public static final int resUpperW1;
    public static final int resUpperW2;
    public static final int resUpperW3;
    public static final int resUpperW4;

    public static final int resUpperX;
    public static final int resUpperX0;
    public static final int resUpperX1;
    public static final int resUpperX2;
    public static final int resUpperX3;
    public static final int resUpperX4;

    public static final int resUpperY;
    public static final int resUpperY0;
    public static final int resUpperY1;
    public static final int resUpperY2;
    public static final int resUpperY3;
    public static final int resUpperY4;

    public static final int resUpperZ;
    public static final int resUpperZ0;
    public static final int resUpperZ1;
    public static final int resUpperZ2;
    public static final int resUpperZ3;
    public static final int resUpperZ4;

    /**
     * Lower-case groups add a suffix 5, so most have seven fields. The y and z groups are the
     * exception.
     */
    public static final int resLowerA;
    public static final int resLowerA0;
    public static final int resLowerA1;
    public static final int resLowerA2;
    public static final int resLowerA3;
    public static final int resLowerA4;
    public static final int resLowerA5;

    public static final int resLowerB;
    public static final int resLowerB0;
    public static final int resLowerB1;
    public static final int resLowerB2;
    public static final int resLowerB3;
    public static final int resLowerB4;
    public static final int resLowerB5;

    public static final int resLowerC;
    public static final int resLowerC0;
    public static final int resLowerC1;
    public static final int resLowerC2;
    public static final int resLowerC3;
    public static final int resLowerC4;
    public static final int resLowerC5;

    public static final int resLowerD;
    public static final int resLowerD0;
    public static final int resLowerD1;
    public static final int resLowerD2;
    public static final int resLowerD3;
    public static final int resLowerD4;
    public static final int resLowerD5;

    public static final int resLowerE;
    public static final int resLowerE0;
    public static final int resLowerE1;
    public static final int resLowerE2;
    public static final int resLowerE3;
    public static final int resLowerE4;
    public static final int resLowerE5;

    public static final int resLowerF;
    public static final int resLowerF0;
    public static final int resLowerF1;
    public static final int resLowerF2;
    public static final int resLowerF3;
    public static final int resLowerF4;
    public static final int resLowerF5;

    public static final int resLowerG;
    public static final int resLowerG0;
    public static final int resLowerG1;
    public static final int resLowerG2;
    public static final int resLowerG3;
    public static final int resLowerG4;
    public static final int resLowerG5;

    public static final int resLowerH;
    public static final int resLowerH0;
    public static final int resLowerH1;
    public static final int resLowerH2;
    public static final int resLowerH3;
    public static final int resLowerH4;
    public static final int resLowerH5;

    public static final int resLowerI;
    public static final int resLowerI0;
    public static final int resLowerI1;
    public static final int resLowerI2;
    public static final int resLowerI3;
    public static final int resLowerI4;
    public static final int resLowerI5;

    public static final int resLowerJ;
    public static final int resLowerJ0;
    public static final int resLowerJ1;
    public static final int resLowerJ2;
    public static final int resLowerJ3;
    public static final int resLowerJ4;
    public static final int resLowerJ5;

    public static final int resLowerK;
    public static final int resLowerK0;
    public static final int resLowerK1;
    public static final int resLowerK2;
    public static final int resLowerK3;
    public static final int resLowerK4;
    public static final int resLowerK5;

    public static final int resLowerL;
    public static final int resLowerL0;
    public static final int resLowerL1;
    public static final int resLowerL2;
    public static final int resLowerL3;
    public static final int resLowerL4;
    public static final int resLowerL5;

    public static final int resLowerM;
    public static final int resLowerM0;
    public static final int resLowerM1;
    public static final int resLowerM2;
    public static final int resLowerM3;
    public static final int resLowerM4;
    public static final int resLowerM5;

    public static final int resLowerN;
    public static final int resLowerN0;
    public static final int resLowerN1;
    public static final int resLowerN2;
    public static final int resLowerN3;
    public static final int resLowerN4;
    public static final int resLowerN5;

    public static final int resLowerO;
    public static final int resLowerO0;
    public static final int resLowerO1;
    public static final int resLowerO2;
    public static final int resLowerO3;
    public static final int resLowerO4;
    public static final int resLowerO5;

    public static final int resLowerP;
    public static final int resLowerP0;
    public static final int resLowerP1;
    public static final int resLowerP2;
    public static final int resLowerP3;
    public static final int resLowerP4;
    public static final int resLowerP5;

    public static final int resLowerQ;
    public static final int resLowerQ0;
    public static final int resLowerQ1;
    public static final int resLowerQ2;
    public static final int resLowerQ3;
    public static final int resLowerQ4;
    public static final int resLowerQ5;

    public static final int resLowerR;
    public static final int resLowerR0;
    public static final int resLowerR1;
    public static final int resLowerR2;
    public static final int resLowerR3;
    public static final int resLowerR4;
    public static final int resLowerR5;

    public static final int resLowerS;
    public static final int resLowerS0;
    public static final int resLowerS1;
    public static final int resLowerS2;
    public static final int resLowerS3;
    public static final int resLowerS4;
    public static final int resLowerS5;

    public static final int resLowerT;
    public static final int resLowerT0;
    public static final int resLowerT1;
    public static final int resLowerT2;
    public static final int resLowerT3;
    public static final int resLowerT4;
    public static final int resLowerT5;

    public static final int resLowerU;
    public static final int resLowerU0;
    public static final int resLowerU1;
    public static final int resLowerU2;
    public static final int resLowerU3;
    public static final int resLowerU4;
    public static final int resLowerU5;

    public static final int resLowerV;
    public static final int resLowerV0;
    public static final int resLowerV1;
    public static final int resLowerV2;
    public static final int resLowerV3;
    public static final int resLowerV4;
    public static final int resLowerV5;

    public static final int resLowerW;
    public static final int resLowerW0;
    public static final int resLowerW1;
    public static final int resLowerW2;
    public static final int resLowerW3;
    public static final int resLowerW4;
    public static final int resLowerW5;

    public static final int resLowerX;
    public static final int resLowerX0;
    public static final int resLowerX1;
    public static final int resLowerX2;
    public static final int resLowerX3;
    public static final int resLowerX4;
    public static final int resLowerX5;

    /**
     * The y group stops at resLowerY4 and has no resLowerY5. Code that walks the lower groups by
     * suffix must stop at 4 here.
     */
    public static final int resLowerY;
    public static final int resLowerY0;
    public static final int resLowerY1;
    public static final int resLowerY2;
    public static final int resLowerY3;
    public static final int resLowerY4;

    /**
     * Like y, the z group ends at suffix 4, with no resLowerZ5.
     */
    public static final int resLowerZ;
    public static final int resLowerZ0;
    public static final int resLowerZ1;
    public static final int resLowerZ2;
    public static final int resLowerZ3;
    public static final int resLowerZ4;

    static {
        // The values are set in a static initializer, not at the declarations, so they are not
        // compile-time constants. Other classes read them at run time and see a changed value
        // without being recompiled. They also cannot serve as switch case labels. No assignment
        // reads another field, so the order inside this block has no effect. Each blank final must
        // be assigned exactly once here, or the class does not compile.
        resUpperA = 2131689574;
        resUpperA0 = 2131689790;
        resUpperA1 = 2131689982;
        resUpperA2 = 2131690078;
        resUpperA3 = 2131690205;
        resUpperA4 = 2131690407;
        resUpperB = 2131689575;
        resUpperB0 = 2131689791;
        resUpperB1 = 2131689983;
        resUpperB2 = 2131690079;
        resUpperB3 = 2131690206;
        resUpperB4 = 2131690408;
        resUpperC = 2131689576;
        resUpperC0 = 2131689792;
        resUpperC1 = 2131689984;
        resUpperC2 = 2131690083;
        resUpperC3 = 2131690207;
        resUpperC4 = 2131690428;
        resUpperD = 2131689578;
        resUpperD0 = 2131689795;
        resUpperD1 = 2131689986;
        resUpperD2 = 2131690084;
        resUpperD3 = 2131690208;
        resUpperD4 = 2131690468;
        resUpperE = 2131689581;
        resUpperE0 = 2131689796;
        resUpperE1 = 2131689995;
        resUpperE2 = 2131690087;
        resUpperE3 = 2131690210;
        resUpperE4 = 2131690481;
        resUpperF = 2131689584;
        resUpperF0 = 2131689798;
        resUpperF1 = 2131689996;
        resUpperF2 = 2131690088;
        resUpperF3 = 2131690211;
        resUpperF4 = 2131690482;
        resUpperG = 2131689589;
        resUpperG0 = 2131689800;
        resUpperG1 = 2131689997;
        resUpperG2 = 2131690089;
        resUpperG3 = 2131690212;
        resUpperG4 = 2131690483;
        resUpperH = 2131689596;
        resUpperH0 = 2131689801;
        resUpperH1 = 2131689998;
        resUpperH2 = 2131690091;
        resUpperH3 = 2131690213;
        resUpperH4 = 2131690485;
        resUpperI = 2131689598;
        resUpperI0 = 2131689803;
        resUpperI1 = 2131690000;
        resUpperI2 = 2131690092;
        resUpperI3 = 2131690214;
        resUpperI4 = 2131690491;
        resUpperJ = 2131689599;
        resUpperJ0 = 2131689814;
        resUpperJ1 = 2131690004;
        resUpperJ2 = 2131690093;
        resUpperJ3 = 2131690215;
        resUpperJ4 = 2131690492;
        resUpperK = 2131689604;
        resUpperK0 = 2131689815;
        resUpperK1 = 2131690010;
        resUpperK2 = 2131690094;
        resUpperK3 = 2131690216;
        resUpperK4 = 2131690496;
        resUpperL = 2131689608;
        resUpperL0 = 2131689817;
        resUpperL1 = 2131690011;
        resUpperL2 = 2131690097;
        resUpperL3 = 2131690218;
        resUpperL4 = 2131690497;
        resUpperM = 2131689609;
        resUpperM0 = 2131689818;
        resUpperM1 = 2131690012;
        resUpperM2 = 2131690105;
        resUpperM3 = 2131690225;
        resUpperM4 = 2131690498;
        resUpperN = 2131689610;
        resUpperN0 = 2131689819;
        resUpperN1 = 2131690013;
        resUpperN2 = 2131690106;
        resUpperN3 = 2131690230;
        resUpperN4 = 2131690499;
        resUpperO = 2131689611;
        resUpperO0 = 2131689821;
        resUpperO1 = 2131690014;
        resUpperO2 = 2131690109;
        resUpperO3 = 2131690232;
        resUpperO4 = 2131690501;
        resUpperP = 2131689612;
        resUpperP0 = 2131689826;
        resUpperP1 = 2131690015;
        resUpperP2 = 2131690110;
        resUpperP3 = 2131690234;
        resUpperP4 = 2131690502;
        resUpperQ = 2131689613;
        resUpperQ0 = 2131689827;
        resUpperQ1 = 2131690016;
        resUpperQ2 = 2131690111;
        resUpperQ3 = 2131690240;
        resUpperQ4 = 2131690504;
        resUpperR = 2131689625;
        resUpperR0 = 2131689830;
        resUpperR1 = 2131690017;
        resUpperR2 = 2131690119;
        resUpperR3 = 2131690247;
        resUpperR4 = 2131690506;
        resUpperS = 2131689628;
        resUpperS0 = 2131689839;
        resUpperS1 = 2131690018;
        resUpperS2 = 2131690120;
        resUpperS3 = 2131690251;
        resUpperS4 = 2131690507;
        resUpperT = 2131689631;
        resUpperT0 = 2131689846;
        resUpperT1 = 2131690019;
        resUpperT2 = 2131690126;
        resUpperT3 = 2131690265;
        resUpperT4 = 2131690508;
        resUpperU = 2131689632;
        resUpperU0 = 2131689847;
        resUpperU1 = 2131690020;
        resUpperU2 = 2131690128;
        resUpperU3 = 2131690270;
        resUpperU4 = 2131690510;
        resUpperV = 2131689633;
        resUpperV0 = 2131689848;
        resUpperV1 = 2131690021;
        resUpperV2 = 2131690129;
        resUpperV3 = 2131690285;
        resUpperV4 = 2131690511;
        resUpperW = 2131689634;
        resUpperW0 = 2131689849;
        resUpperW1 = 2131690022;
        resUpperW2 = 2131690130;
        resUpperW3 = 2131690293;
        resUpperW4 = 2131690513;
        resUpperX = 2131689642;
        resUpperX0 = 2131689857;
        resUpperX1 = 2131690023;
        resUpperX2 = 2131690131;
        resUpperX3 = 2131690300;
        resUpperX4 = 2131690516;
        resUpperY = 2131689643;
        resUpperY0 = 2131689869;
        resUpperY1 = 2131690024;
        resUpperY2 = 2131690132;
        resUpperY3 = 2131690302;
        resUpperY4 = 2131690517;
        resUpperZ = 2131689653;
        resUpperZ0 = 2131689871;
        resUpperZ1 = 2131690025;
        resUpperZ2 = 2131690135;
        resUpperZ3 = 2131690303;
        resUpperZ4 = 2131690518;
        // resLowerA, 2131689481, is lower than every upper-case value even though it is assigned
        // after them. Assignment order here says nothing about value order.
        resLowerA = 2131689481;
        resLowerA0 = 2131689655;
        resLowerA1 = 2131689874;
        resLowerA2 = 2131690026;
        resLowerA3 = 2131690138;
        resLowerA4 = 2131690304;
        resLowerA5 = 2131690525;
        resLowerB = 2131689482;
        resLowerB0 = 2131689657;
        resLowerB1 = 2131689882;
        resLowerB2 = 2131690027;
        resLowerB3 = 2131690139;
        resLowerB4 = 2131690305;
        resLowerB5 = 2131690527;
        resLowerC = 2131689532;
        resLowerC0 = 2131689658;
        resLowerC1 = 2131689884;
        resLowerC2 = 2131690028;
        resLowerC3 = 2131690141;
        resLowerC4 = 2131690306;
        resLowerC5 = 2131690528;
        resLowerD = 2131689534;
        resLowerD0 = 2131689673;
        resLowerD1 = 2131689885;
        resLowerD2 = 2131690029;
        resLowerD3 = 2131690142;
        resLowerD4 = 2131690307;
        resLowerD5 = 2131690529;
        resLowerE = 2131689535;
        resLowerE0 = 2131689675;
        resLowerE1 = 2131689896;
        resLowerE2 = 2131690030;
        resLowerE3 = 2131690143;
        resLowerE4 = 2131690308;
        resLowerE5 = 2131690531;
        resLowerF = 2131689536;
        resLowerF0 = 2131689676;
        resLowerF1 = 2131689901;
        resLowerF2 = 2131690031;
        resLowerF3 = 2131690145;
        resLowerF4 = 2131690309;
        resLowerF5 = 2131690537;
        resLowerG = 2131689537;
        resLowerG0 = 2131689684;
        resLowerG1 = 2131689907;
        resLowerG2 = 2131690032;
        resLowerG3 = 2131690149;
        resLowerG4 = 2131690310;
        resLowerG5 = 2131690538;
        resLowerH = 2131689538;
        resLowerH0 = 2131689735;
        resLowerH1 = 2131689908;
        resLowerH2 = 2131690033;
        resLowerH3 = 2131690153;
        resLowerH4 = 2131690311;
        resLowerH5 = 2131690543;
        resLowerI = 2131689539;
        resLowerI0 = 2131689739;
        resLowerI1 = 2131689909;
        resLowerI2 = 2131690034;
        resLowerI3 = 2131690155;
        resLowerI4 = 2131690312;
        resLowerI5 = 2131690548;
        resLowerJ = 2131689540;
        resLowerJ0 = 2131689743;
        resLowerJ1 = 2131689918;
        resLowerJ2 = 2131690035;
        resLowerJ3 = 2131690156;
        resLowerJ4 = 2131690313;
        resLowerJ5 = 2131690549;
        resLowerK = 2131689541;
        resLowerK0 = 2131689744;
        resLowerK1 = 2131689936;
        resLowerK2 = 2131690036;
        resLowerK3 = 2131690157;
        resLowerK4 = 2131690315;
        resLowerK5 = 2131690556;
        resLowerL = 2131689542;
        resLowerL0 = 2131689746;
        resLowerL1 = 2131689937;
        resLowerL2 = 2131690037;
        resLowerL3 = 2131690163;
        resLowerL4 = 2131690320;
        resLowerL5 = 2131690557;
        resLowerM = 2131689543;
        resLowerM0 = 2131689747;
        resLowerM1 = 2131689943;
        resLowerM2 = 2131690038;
        resLowerM3 = 2131690164;
        resLowerM4 = 2131690321;
        resLowerM5 = 2131690560;
        resLowerN = 2131689544;
        resLowerN0 = 2131689748;
        resLowerN1 = 2131689944;
        resLowerN2 = 2131690039;
        resLowerN3 = 2131690168;
        resLowerN4 = 2131690322;
        resLowerN5 = 2131690562;
        resLowerO = 2131689545;
        resLowerO0 = 2131689749;
        resLowerO1 = 2131689946;
        resLowerO2 = 2131690040;
        resLowerO3 = 2131690171;
        resLowerO4 = 2131690330;
        resLowerO5 = 2131690563;
        resLowerP = 2131689546;
        resLowerP0 = 2131689750;
        resLowerP1 = 2131689947;
        resLowerP2 = 2131690041;
        resLowerP3 = 2131690173;
        resLowerP4 = 2131690334;
        resLowerP5 = 2131690568;
        resLowerQ = 2131689547;
        resLowerQ0 = 2131689751;
        resLowerQ1 = 2131689949;
        resLowerQ2 = 2131690042;
        resLowerQ3 = 2131690174;
        resLowerQ4 = 2131690357;
        resLowerQ5 = 2131690570;
        resLowerR = 2131689548;
        resLowerR0 = 2131689752;
        resLowerR1 = 2131689950;
        resLowerR2 = 2131690043;
        resLowerR3 = 2131690175;
        resLowerR4 = 2131690359;
        resLowerR5 = 2131690572;
        resLowerS = 2131689549;
        resLowerS0 = 2131689755;
        resLowerS1 = 2131689951;
        resLowerS2 = 2131690044;
        resLowerS3 = 2131690177;
        resLowerS4 = 2131690368;
        resLowerS5 = 2131690581;
        resLowerT = 2131689550;
        resLowerT0 = 2131689757;
        resLowerT1 = 2131689952;
        resLowerT2 = 2131690045;
        resLowerT3 = 2131690178;
        resLowerT4 = 2131690396;
        resLowerT5 = 2131690582;
        resLowerU = 2131689551;
        resLowerU0 = 2131689784;
        resLowerU1 = 2131689953;
        resLowerU2 = 2131690046;
        resLowerU3 = 2131690179;
        resLowerU4 = 2131690397;
        resLowerU5 = 2131690585;
        resLowerV = 2131689555;
        resLowerV0 = 2131689785;
        resLowerV1 = 2131689954;
        resLowerV2 = 2131690047;
        resLowerV3 = 2131690185;
        resLowerV4 = 2131690398;
        resLowerV5 = 2131690589;
        resLowerW = 2131689556;
        resLowerW0 = 2131689786;
        resLowerW1 = 2131689955;
        resLowerW2 = 2131690054;
        resLowerW3 = 2131690186;
        resLowerW4 = 2131690400;
        resLowerW5 = 2131690590;
        resLowerX = 2131689567;
        resLowerX0 = 2131689787;
        resLowerX1 = 2131689956;
        resLowerX2 = 2131690065;
        resLowerX3 = 2131690196;
        resLowerX4 = 2131690401;
        resLowerX5 = 2131690594;
        resLowerY = 2131689572;
        resLowerY0 = 2131689788;
        resLowerY1 = 2131689957;
        resLowerY2 = 2131690076;
        resLowerY3 = 2131690200;
        resLowerY4 = 2131690402;
        resLowerZ = 2131689573;
        resLowerZ0 = 2131689789;
        resLowerZ1 = 2131689959;
        resLowerZ2 = 2131690077;
        resLowerZ3 = 2131690201;
        resLowerZ4 = 2131690403;
    }
}
