public class ProcGame extends Process {
  private ikari_app owner;
  /**
   * Item flags in lookup order: bits 28-31 come first (indexes 0-3), then bits 13-27 (indexes
   * 4-18). 1 << 31 is negative as an int, but the bit test still works.
   */
  private final int[] iItemBitTbl = {
      1 << 28, 1 << 29, 1 << 30, 1 << 31, 1 << 13, 1 << 14, 1 << 15, 1 << 16, 1 << 17, 1 << 18, 1 << 19, 1 << 20,
      1 << 21, 1 << 22, 1 << 23, 1 << 24, 1 << 25, 1 << 26, 1 << 27
  };
  /**
   * These arrays are static, so every ProcGame instance shares the same 40 slots. Slots 0-24 hold
   * enemies and 25-39 hold items; a state of 0 marks a slot as free.
   */
  private static int[] f_iEnemyX = new int[40];
  private static int[] f_iEnemyY = new int[40];
  private static int[] f_iEnemyXV = new int[40];
  private static int[] f_iEnemyYV = new int[40];
  private static int[] iEnemyRot = new int[40];
  private static int[] iEnemyShotRot = new int[40];
  private static int[] iEnemyKind = new int[40];
  private static byte[] byEnemyState = new byte[40];
  private static int[] iEnemyMoveCt = new int[40];
  private static int[] iEnemyPoints = new int[40];
  private static int[] iEnemyMovePattern = new int[40];
  private static int iBossLife;
  private static int[] f_iEnemySpeed = new int[40];
  private static int[] iEnemyDamage_F = new int[40];
  private static int[] f_iEnemyDistans = new int[40];
  private static boolean[] bEnemyAppear = new boolean[40];
  /**
   * Indexed by iEnemyMovePattern >> 1, so only patterns 0-7 are in range. For example, patterns 2
   * and 3 both give 4.
   */
  private static final int[] iLTankRotTbl = {2, 4, 1, 3};

  /**
   * Phases 0-2 draw only the core frame. From phase 3 on, eight 12x12 fragments fly outward. The
   * core is drawn up to phase 5, and any later phase draws only the fragments.
   */
  private void drawSpExplosion(FreeGraphics graphics, int x, int y, int phase) {
    // Subtraction binds tighter than the shift, so this is (phase - 2) * 8. Phase 3 gives 8, phase
    // 4 gives 16, phase 5 gives 24.
    int offset = phase - 2 << 3;
    if (phase == 0) {
      drawCharSprite(graphics, 6, x, y, 0, 0, 24, 24, GraphicsUtil.TRANS_NONE);
    } else if (phase == 1) {
      drawCharSprite(graphics, 6, x, y, 1, 0, 24, 24, GraphicsUtil.TRANS_NONE);
    } else if (phase == 2) {
      // Four copies of frame 1 are placed 8 apart around x + 4, y + 4, forming a 2x2 spread.
      drawCharSprite(graphics, 6, x + 4, y + 4, 1, 0, 24, 24, GraphicsUtil.TRANS_NONE);
      drawCharSprite(graphics, 6, x + 4 - 8, y + 4, 1, 0, 24, 24, GraphicsUtil.TRANS_NONE);
      drawCharSprite(graphics, 6, x + 4, y + 4 - 8, 1, 0, 24, 24, GraphicsUtil.TRANS_NONE);
      drawCharSprite(graphics, 6, x + 4 - 8, y + 4 - 8, 1, 0, 24, 24, GraphicsUtil.TRANS_NONE);
    } else if (phase == 3) {
      drawCharSprite(graphics, 6, x, y, 2, 0, 24, 24, GraphicsUtil.TRANS_NONE);
      // Straight fragments move the full offset and use frame row 0. Diagonal ones use row 1 and
      // move half the offset plus 5 on each axis, so at offset 16 they sit 13 out on both axes.
      // Each pair shares one getTrans index, 0 to 3.
      drawCharSprite(graphics, 6, x + 6, y + 6 - offset, 8, 0, 12, 12, getTrans(false, 0));
      drawCharSprite(graphics, 6, x + 6 + (offset >> 1) + 5, y + 6 - (offset >> 1) - 5, 8, 1, 12, 12, getTrans(false, 0));
      drawCharSprite(graphics, 6, x + 6 + offset, y + 6, 8, 0, 12, 12, getTrans(false, 1));
      drawCharSprite(graphics, 6, x + 6 + (offset >> 1) + 5, y + 6 + (offset >> 1) + 5, 8, 1, 12, 12, getTrans(false, 1));
      drawCharSprite(graphics, 6, x + 6, y + 6 + offset, 8, 0, 12, 12, getTrans(false, 2));
      drawCharSprite(graphics, 6, x + 6 - (offset >> 1) - 5, y + 6 + (offset >> 1) + 5, 8, 1, 12, 12, getTrans(false, 2));
      drawCharSprite(graphics, 6, x + 6 - offset, y + 6, 8, 0, 12, 12, getTrans(false, 3));
      drawCharSprite(graphics, 6, x + 6 - (offset >> 1) - 5, y + 6 - (offset >> 1) - 5, 8, 1, 12, 12, getTrans(false, 3));
    } else if (phase == 4) {
      drawCharSprite(graphics, 6, x, y, 2, 0, 24, 24, GraphicsUtil.TRANS_NONE);
      drawCharSprite(graphics, 6, x + 6, y + 6 - offset, 8, 0, 12, 12, getTrans(false, 0));
      drawCharSprite(graphics, 6, x + 6 + (offset >> 1) + 5, y + 6 - (offset >> 1) - 5, 8, 1, 12, 12, getTrans(false, 0));
      drawCharSprite(graphics, 6, x + 6 + offset, y + 6, 8, 0, 12, 12, getTrans(false, 1));
      drawCharSprite(graphics, 6, x + 6 + (offset >> 1) + 5, y + 6 + (offset >> 1) + 5, 8, 1, 12, 12, getTrans(false, 1));
      drawCharSprite(graphics, 6, x + 6, y + 6 + offset, 8, 0, 12, 12, getTrans(false, 2));
      drawCharSprite(graphics, 6, x + 6 - (offset >> 1) - 5, y + 6 + (offset >> 1) + 5, 8, 1, 12, 12, getTrans(false, 2));
      drawCharSprite(graphics, 6, x + 6 - offset, y + 6, 8, 0, 12, 12, getTrans(false, 3));
      drawCharSprite(graphics, 6, x + 6 - (offset >> 1) - 5, y + 6 - (offset >> 1) - 5, 8, 1, 12, 12, getTrans(false, 3));
    } else {
      if (phase == 5) {
        drawCharSprite(graphics, 6, x, y, 3, 0, 24, 24, GraphicsUtil.TRANS_NONE);
      }
      drawCharSprite(graphics, 6, x + 6, y + 6 - offset, 8, 0, 12, 12, getTrans(false, 0));
      drawCharSprite(graphics, 6, x + 6 + (offset >> 1) + 5, y + 6 - (offset >> 1) - 5, 8, 1, 12, 12, getTrans(false, 0));
      drawCharSprite(graphics, 6, x + 6 + offset, y + 6, 8, 0, 12, 12, getTrans(false, 1));
      drawCharSprite(graphics, 6, x + 6 + (offset >> 1) + 5, y + 6 + (offset >> 1) + 5, 8, 1, 12, 12, getTrans(false, 1));
      drawCharSprite(graphics, 6, x + 6, y + 6 + offset, 8, 0, 12, 12, getTrans(false, 2));
      drawCharSprite(graphics, 6, x + 6 - (offset >> 1) - 5, y + 6 + (offset >> 1) + 5, 8, 1, 12, 12, getTrans(false, 2));
      drawCharSprite(graphics, 6, x + 6 - offset, y + 6, 8, 0, 12, 12, getTrans(false, 3));
      drawCharSprite(graphics, 6, x + 6 - (offset >> 1) - 5, y + 6 - (offset >> 1) - 5, 8, 1, 12, 12, getTrans(false, 3));
    }
  }

  // Index of the first item bit set in the given flags, or 20 when none is set.
  private int returnItemPointer(int bits) {
    for (int index = 0; index < 19; index++) {
      if ((bits & iItemBitTbl[index]) != 0) {
        return index;
      }
    }
    // The "none found" value is 20, not 19, so it never equals a real table index.
    return 20;
  }

  // Slots 0-24 hold enemies; falls back to slot 0 when all are in use.
  private int NoneEnemySearch() {
    for (int index = 0; index < 25; index++) {
      if (byEnemyState[index] == 0) {
        return index;
      }
    }
    return 0;
  }

  // Slots 25-39 hold items; falls back to slot 25 when all are in use.
  private int NoneItemSearch() {
    for (int index = 25; index < 40; index++) {
      if (byEnemyState[index] == 0) {
        return index;
      }
    }
    return 25;
  }

  /**
   * x and y are fixed point with 8 fraction bits, so x >> 8 is the whole part. The speed and
   * distance values use the same scale: 1024 is 4.0, 896 is 3.5, 20480 is 80 and 32768 is 128.
   */
  private void EnemySet(int i, int x, int y, int kind, int itemKind, int variant) {
    iEnemyKind[i] = kind;
    // These tables are indexed by the plain kind argument. The flag bits are added to iEnemyKind
    // later.
    iEnemyPoints[i] = iEnemyPointTbl[kind];
    iEnemyMovePattern[i] = variant;
    iEnemyShotRot[i] = 0;
    iEnemyDamage_F[i] = iEnemyDamageFTbl[kind];
    bEnemyAppear[i] = false;
    f_iEnemyX[i] = x;
    f_iEnemyY[i] = y;
    f_iEnemyXV[i] = 0;
    f_iEnemyYV[i] = 0;
    // Each case ORs flag bits into iEnemyKind. Every flag value has a zero low byte and every kind
    // is below 0x100, so iEnemyKind & 0xFF still gives the kind. A kind with no case leaves
    // byEnemyState unchanged, so a slot that was free stays free.
    switch (kind) {
      case 0:
        // The start column chooses the facing: below 80 gives 3, below 160 gives 4, otherwise 5.
        if (x >> 8 < 80) {
          iEnemyRot[i] = 3;
        } else if (x >> 8 < 160) {
          iEnemyRot[i] = 4;
        } else {
          iEnemyRot[i] = 5;
        }
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 1024;
        iEnemyMoveCt[i] = 10;
        iEnemyKind[i] |= 0x2100;
        break;
      case 1:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 1;
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 1152;
        iEnemyKind[i] |= 0x2100;
        break;
      case 2:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 11;
        f_iEnemySpeed[i] = 1280;
        byEnemyState[i] = 2;
        iEnemyKind[i] |= 0x2100;
        break;
      case 3:
      case 4:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 11;
        f_iEnemySpeed[i] = 896;
        byEnemyState[i] = 2;
        iEnemyKind[i] |= 0x2100;
        break;
      case 5:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 11;
        f_iEnemySpeed[i] = 1024;
        byEnemyState[i] = 2;
        iEnemyKind[i] |= 0x2100;
        break;
      case 6:
      case 7:
      case 8:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 11;
        f_iEnemySpeed[i] = 1024;
        byEnemyState[i] = 11;
        iEnemyKind[i] |= 0x2100;
        break;
      case 9:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 11;
        f_iEnemySpeed[i] = 1408;
        byEnemyState[i] = 2;
        iEnemyKind[i] |= 0x2100;
        break;
      case 10:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 11;
        f_iEnemySpeed[i] = 1152;
        byEnemyState[i] = 2;
        iEnemyKind[i] |= 0x2100;
        break;
      case 11:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 11;
        f_iEnemySpeed[i] = 0;
        byEnemyState[i] = 11;
        iEnemyKind[i] |= 0x802100;
        break;
      case 12:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 1024;
        // Kind 12 always uses pattern 1, whatever variant was passed.
        iEnemyMovePattern[i] = 1;
        iEnemyKind[i] |= 0x4400;
        break;
      case 13:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        f_iEnemySpeed[i] = 0;
        byEnemyState[i] = 11;
        iEnemyKind[i] |= 0x2200;
        break;
      case 14:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        f_iEnemySpeed[i] = 1024;
        byEnemyState[i] = 2;
        iEnemyKind[i] |= 0x4400;
        break;
      case 15:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        // The pattern is offset from variant by the side of the screen: +3 right of 120 and +6
        // otherwise.
        if (x >> 8 > 120) {
          iEnemyMovePattern[i] += 3;
        } else {
          iEnemyMovePattern[i] += 6;
        }
        f_iEnemySpeed[i] = 1152;
        byEnemyState[i] = 2;
        iEnemyKind[i] |= 0x2100;
        break;
      case 16:
        if (x >> 8 > 120) {
          iEnemyMovePattern[i] = 0;
        } else {
          iEnemyMovePattern[i] = 1;
        }
        f_iEnemySpeed[i] = 1280;
        byEnemyState[i] = 2;
        iEnemyMoveCt[i] = 0;
        iEnemyKind[i] |= 0x2100;
        break;
      case 17:
      case 49:
      case 50:
        // The pattern here is variant, so variant must be 0-7 or the table lookup goes out of
        // bounds.
        iEnemyRot[i] = iLTankRotTbl[iEnemyMovePattern[i] >> 1];
        iEnemyMoveCt[i] = 2;
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 896;
        // An even variant gives a distance of 80 and an odd one gives 128. A negative odd variant
        // gives -1 here, so it also gets 128.
        if (variant % 2 == 0) {
          f_iEnemyDistans[i] = 20480;
        } else {
          f_iEnemyDistans[i] = 32768;
        }
        iEnemyKind[i] |= 0x404200;
        break;
      case 18:
      case 51:
        iEnemyRot[i] = iLTankRotTbl[iEnemyMovePattern[i] >> 1];
        iEnemyMoveCt[i] = 2;
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 1152;
        if (variant % 2 == 0) {
          f_iEnemyDistans[i] = 20480;
        } else {
          f_iEnemyDistans[i] = 32768;
        }
        iEnemyKind[i] |= 0x404200;
        break;
      case 19:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 2;
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 1024;
        if (variant % 2 == 0) {
          f_iEnemyDistans[i] = 20480;
        } else {
          f_iEnemyDistans[i] = 32768;
        }
        iEnemyKind[i] |= 0x404400;
        break;
      case 20:
        iEnemyMoveCt[i] = 2;
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 1024;
        if (variant % 2 == 0) {
          f_iEnemyDistans[i] = 20480;
        } else {
          f_iEnemyDistans[i] = 32768;
        }
        // Patterns 0-7 use the ground rotation table. Higher patterns are turret paths and take
        // the code below.
        if (iEnemyMovePattern[i] <= 7) {
          iEnemyRot[i] = iLTankRotTbl[iEnemyMovePattern[i] >> 1];
          iEnemyKind[i] |= 0x404200;
          break;
        }
        // These nudges are in 1/256 units: 768 is 3 and 512 is 2. Patterns 13 and 15 and above get
        // no nudge.
        switch (iEnemyMovePattern[i]) {
          case 8:
            f_iEnemyX[i] -= 768;
            break;
          case 9:
            f_iEnemyY[i] += 512;
            break;
          case 10:
            f_iEnemyY[i] += 512;
            break;
          case 11:
            f_iEnemyX[i] += 768;
            break;
          case 12:
            f_iEnemyY[i] -= 1024;
            break;
          case 14:
            f_iEnemyY[i] += 512;
            break;
        }
        // iEnemyMoveCt is 2 here, so this reads columns 4 and 5 of row pattern - 8. The distance
        // read replaces the even/odd distance set above, and << 8 brings it to fixed point.
        iEnemyRot[i] = imoveTurret[iEnemyMovePattern[i] - 8][iEnemyMoveCt[i] << 1];
        f_iEnemyDistans[i] = imoveTurret[iEnemyMovePattern[i] - 8][(iEnemyMoveCt[i] << 1) + 1] << 8;
        iEnemyKind[i] |= 0x804200;
        break;
      case 21:
        iEnemyMoveCt[i] = 2;
        if (iEnemyMovePattern[i] <= 7) {
          iEnemyRot[i] = iLTankRotTbl[iEnemyMovePattern[i] >> 1];
        } else {
          iEnemyRot[i] = imoveTurret[iEnemyMovePattern[i] - 8][iEnemyMoveCt[i] >> 2];
        }
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 1152;
        if (variant % 2 == 0) {
          f_iEnemyDistans[i] = 20480;
        } else {
          f_iEnemyDistans[i] = 32768;
        }
        if (iEnemyMovePattern[i] <= 7) {
          iEnemyKind[i] |= 0x404200;
          break;
        } else {
          iEnemyKind[i] |= 0x804200;
          break;
        }
      case 22:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 1024;
        iEnemyKind[i] |= 0x804200;
        break;
      case 23:
        iEnemyRot[i] = 0;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 6;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x10402800;
        break;
      case 24:
        iEnemyRot[i] = 5;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 1024;
        iEnemyKind[i] |= 0x10402800;
        break;
      case 26:
        iEnemyRot[i] = 0;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 6;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x10404800;
        break;
      case 28:
        // The body moves 16 whole units right and down. The kind 52 part spawned below keeps the
        // original x and y.
        f_iEnemyX[i] += 4096;
        f_iEnemyY[i] += 4096;
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 3;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x4200;
        // byEnemyState[i] is already set to non-zero above, so this search cannot hand back slot i
        // itself.
        EnemySet(NoneEnemySearch(), x, y, 52, -1, 0);
        break;
      case 29:
        if (x >> 8 > 120) {
          byEnemyState[i] = 9;
        } else {
          byEnemyState[i] = 8;
        }
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x404800;
        break;
      case 30:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 3;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x2200;
        break;
      case 31:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 3;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x402200;
        break;
      case 32:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 3;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x402200;
        break;
      case 33:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 3;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x402200;
        break;
      case 34:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 3;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x409200;
        break;
      case 35:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 3;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x2200;
        break;
      case 36:
        // An itemKind of 7 or less turns this spawn into an item. The enemy slot is freed by state
        // 0, and the item takes a slot from 25-39 using whole-unit coordinates. Larger values keep
        // it as an enemy with pattern and counter set to -1.
        if (itemKind <= 7) {
          iEnemyKind[i] = 0;
          iEnemyPoints[i] = 0;
          iEnemyMovePattern[i] = 0;
          byEnemyState[i] = 0;
          f_iEnemySpeed[i] = 0;
          f_iEnemyDistans[i] = 20480;
          itemSet(NoneItemSearch(), x >> 8, y >> 8, itemKind);
        } else {
          f_iEnemyXV[i] = 0;
          f_iEnemyYV[i] = 0;
          iEnemyMovePattern[i] = -1;
          iEnemyRot[i] = 4;
          iEnemyMoveCt[i] = -1;
          f_iEnemySpeed[i] = 0;
          f_iEnemyDistans[i] = 20480;
          byEnemyState[i] = 11;
          iEnemyKind[i] |= 0x8800;
        }
        break;
      case 41:
        iEnemyRot[i] = 0;
        iEnemyMoveCt[i] = 100;
        byEnemyState[i] = 5;
        f_iEnemySpeed[i] = 0;
        f_iEnemyDistans[i] = 20480;
        iEnemyKind[i] |= 0x404200;
        break;
      case 42:
        iEnemyRot[i] = 0;
        iEnemyMoveCt[i] = 28;
        byEnemyState[i] = 5;
        f_iEnemyDistans[i] = 20480;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x404200;
        break;
      case 43:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 1152;
        iEnemyKind[i] |= 0x2100;
        break;
      case 44:
      case 48:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 11;
        f_iEnemyDistans[i] = 20480;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x409200;
        break;
      case 45:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 11;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x40000;
        iBossLife = 5;
        // Boss kind 45 has 5 life. Its kind 60 part spawns at x 120 and 80 below the boss. Slot i
        // is already non-free when the search runs.
        EnemySet(NoneEnemySearch(), 30720, y + 20480, 60, -1, 0);
        break;
      case 46:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 11;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x440000;
        iBossLife = 10;
        // Kind 60 is only added when iSecondFlg is 0. It spawns at x 104 and 144 below the boss.
        if (owner.iSecondFlg == 0) {
          EnemySet(NoneEnemySearch(), 26624, y + 36864, 60, -1, 0);
        }
        break;
      case 52:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 3;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x400800;
        break;
      case 59:
        iEnemyRot[i] = 0;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 11;
        f_iEnemyDistans[i] = 20480;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x10000800;
        break;
      case 60:
        iEnemyRot[i] = 0;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 6;
        f_iEnemyDistans[i] = 20480;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x1040c200;
        break;
      case 61:
        iEnemyRot[i] = 0;
        iEnemyMoveCt[i] = 6;
        byEnemyState[i] = 11;
        f_iEnemySpeed[i] = 0;
        f_iEnemyDistans[i] = 20480;
        iEnemyKind[i] |= 0x10000800;
        break;
    }
  }

}
