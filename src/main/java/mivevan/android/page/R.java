package mivevan.android.page;

public final class R {

  private R() {}

  public static final class anim {

    private anim() {}
  }

  public static final class attr {

    private attr() {}
  }

  public static final class bool {

    private bool() {}
  }

  public static final class color {

    private color() {}
  }

  public static final class dimen {

    private dimen() {}
  }

  public static final class drawable {

    private drawable() {}
  }

  public static final class id {

    private id() {}
  }

  public static final class integer {

    private integer() {}
  }

  public static final class interpolator {

    private interpolator() {}
  }

  public static final class layout {

    private layout() {}
  }

  public static final class string {

    private string() {}
  }

  public static final class style {

    private style() {}
  }

  public static final class styleable {

    private styleable() {}

    public static final int[] styleableAttrIds01 = new int[] {
      2130903123, 2130903130, 2130903131, 2130903279, 2130903280, 
      2130903281, 2130903282, 2130903283, 2130903284, 2130903320, 
      2130903340, 2130903341, 2130903370, 2130903460, 2130903466, 
      2130903472, 2130903473, 2130903476, 2130903486, 2130903502, 
      2130903621, 2130903704, 2130903747, 2130903755, 2130903756, 
      2130903906, 2130903909, 2130904004, 2130904015};

    public static final int[] styleableAttrIds02 = new int[] {
      16842931
    };

    public static final int[] styleableAttrIds03 = new int[] {
      16843071
    };

    public static final int[] styleableAttrIds04 = new int[0];

    public static final int[] styleableAttrIds05 = new int[] {
      2130903123, 2130903130, 2130903242, 2130903460, 2130903909, 
      2130904015};

    public static final int[] styleableAttrIds06 = new int[] {
      2130903390, 2130903487
    };

    public static final int[] styleableAttrIds07 = new int[] {
      16842994, 2130903183, 2130903184, 2130903610, 2130903611, 
      2130903700, 2130903820, 2130903824};

    public static final int[] styleableAttrIds08 = new int[] {
      16843036, 16843156, 16843157, 16843158, 16843532, 
      16843533};

    public static final int[] styleableAttrIds09 = new int[] {
      16842960, 16843161
    };

    public static final int[] styleableAttrIds10 = new int[] {
      16843161, 16843849, 16843850, 16843851
    };

    public static final int[] styleableAttrIds11 = new int[] {
      16843033, 2130903839, 2130903999, 2130904000
    };

    public static final int[] styleableAttrIds12 = new int[] {
      16843074, 2130903996, 2130903997, 2130903998
    };

    public static final int[] styleableAttrIds13 = new int[] {
      16842804, 16843117, 16843118, 16843119, 16843120, 
      16843666, 16843667};

    public static final int[] styleableAttrIds14 = new int[] {
      16842804, 2130903113, 2130903114, 2130903115, 2130903116, 
      2130903117, 2130903353, 2130903354, 2130903355, 2130903356, 
      2130903358, 2130903359, 2130903360, 2130903361, 2130903413, 
      2130903438, 2130903446, 2130903526, 2130903604, 2130903950, 
      2130903982};

    public static final int[] styleableAttrIds15 = new int[] {
      16842839, 16842926, 2130903047, 2130903048, 2130903049, 
      2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 
      2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 
      2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 
      2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 
      2130903071, 2130903072, 2130903073, 2130903074, 2130903075, 
      2130903076, 2130903077, 2130903081, 2130903082, 2130903083, 
      2130903084, 2130903085, 2130903109, 2130903159, 2130903176, 
      2130903177, 2130903178, 2130903179, 2130903180, 2130903185, 
      2130903186, 2130903201, 2130903208, 2130903249, 2130903250, 
      2130903251, 2130903252, 2130903253, 2130903254, 2130903255, 
      2130903262, 2130903263, 2130903269, 2130903292, 2130903337, 
      2130903338, 2130903339, 2130903342, 2130903344, 2130903363, 
      2130903365, 2130903367, 2130903368, 2130903369, 2130903472, 
      2130903485, 2130903606, 2130903607, 2130903608, 2130903609, 
      2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 
      2130903617, 2130903618, 2130903619, 2130903620, 2130903724, 
      2130903725, 2130903726, 2130903746, 2130903748, 2130903761, 
      2130903763, 2130903764, 2130903765, 2130903800, 2130903801, 
      2130903802, 2130903803, 2130903836, 2130903837, 2130903916, 
      2130903961, 2130903963, 2130903964, 2130903965, 2130903967, 
      2130903968, 2130903969, 2130903970, 2130903973, 2130903977, 
      2130904017, 2130904018, 2130904019, 2130904020, 2130904123, 
      2130904132, 2130904133, 2130904134, 2130904135, 2130904136, 
      2130904137, 2130904138, 2130904139, 2130904140, 2130904141};

    public static final int[] styleableAttrIds16 = new int[] {
      2130903092
    };

    public static final int[] styleableAttrIds17 = new int[] {
      16843173, 16843551, 2130903093
    };

    public static final int[] styleableAttrIds18 = new int[] {
      16843015, 2130903181, 2130903187, 2130903188
    };

    public static final int[] styleableAttrIds19 = new int[] {
      2130903455
    };

    public static final int[] styleableAttrIds20 = new int[] {
      2130903102, 2130903104, 2130903140, 2130903248, 2130903357, 
      2130903450, 2130903835, 2130903986};

    public static final int[] styleableAttrIds21 = new int[] {
      2130903439, 2130903440, 2130903441, 2130903442, 2130903443, 
      2130903444};

    public static final int[] styleableAttrIds22 = new int[] {
      16844082, 16844083, 16844095, 16844143, 16844144, 
      2130903437, 2130903445, 2130903446, 2130903447, 2130904042};

    public static final int[] styleableAttrIds23 = new int[] {
      2130903454, 2130903734
    };

    public static final int[] styleableAttrIds24 = new int[] {
      16843165, 16843166, 16843169, 16843170, 16843171, 
      16843172, 16843265, 16843275, 16844048, 16844049, 
      16844050, 16844051};

    public static final int[] styleableAttrIds25 = new int[] {
      16843173, 16844052
    };

    public static final int[] styleableAttrIds26 = new int[] {
      16842927, 16842948, 16843046, 16843047, 16843048, 
      2130903341, 2130903343, 2130903679, 2130903813};

    public static final int[] styleableAttrIds27 = new int[] {
      16842931, 16842996, 16842997, 16843137
    };

    public static final int[] styleableAttrIds28 = new int[] {
      16843436, 16843437
    };

    public static final int[] styleableAttrIds29 = new int[] {
      16842766, 16842960, 16843156, 16843230, 16843231, 
      16843232};

    public static final int[] styleableAttrIds30 = new int[] {
      16842754, 16842766, 16842960, 16843014, 16843156, 
      16843230, 16843231, 16843233, 16843234, 16843235, 
      16843236, 16843237, 16843375, 2130903060, 2130903078, 
      2130903080, 2130903094, 2130903278, 2130903482, 2130903483, 
      2130903708, 2130903810, 2130904022};

    public static final int[] styleableAttrIds31 = new int[] {
      16842926, 16843052, 16843053, 16843054, 16843055, 
      16843056, 16843057, 2130903752, 2130903904};

    public static final int[] styleableAttrIds32 = new int[] {
      16843126, 16843465, 2130903715
    };

    public static final int[] styleableAttrIds33 = new int[] {
      2130903847
    };

    public static final int[] styleableAttrIds34 = new int[] {
      2130903717, 2130903723
    };

    public static final int[] styleableAttrIds35 = new int[] {
      16842970, 16843039, 16843296, 16843364, 2130903235, 
      2130903270, 2130903332, 2130903456, 2130903484, 2130903527, 
      2130903759, 2130903760, 2130903798, 2130903799, 2130903905, 
      2130903913, 2130904125};

    public static final int[] styleableAttrIds36 = new int[] {
      16842930, 16843126, 16843131, 16843362, 2130903747
    };

    public static final int[] styleableAttrIds37 = new int[] {
      16843036, 16843156, 16843157, 16843158, 16843532, 
      16843533};

    public static final int[] styleableAttrIds38 = new int[] {
      16843161
    };

    public static final int[] styleableAttrIds39 = new int[] {
      16843044, 16843045, 16843074, 2130903819, 2130903838, 
      2130903914, 2130903915, 2130903917, 2130903990, 2130903991, 
      2130903992, 2130904026, 2130904031, 2130904032};

    public static final int[] styleableAttrIds40 = new int[] {
      16842901, 16842902, 16842903, 16842904, 16842906, 
      16842907, 16843105, 16843106, 16843107, 16843108, 
      16843692, 16844165, 2130903438, 2130903446, 2130903950, 
      2130903982};

    public static final int[] styleableAttrIds41 = new int[] {
      16842927, 16843072, 2130903182, 2130903243, 2130903244, 
      2130903279, 2130903280, 2130903281, 2130903282, 2130903283, 
      2130903284, 2130903621, 2130903622, 2130903670, 2130903680, 
      2130903702, 2130903703, 2130903747, 2130903906, 2130903907, 
      2130903908, 2130904004, 2130904006, 2130904007, 2130904008, 
      2130904009, 2130904010, 2130904011, 2130904013, 2130904014};

    public static final int[] styleableAttrIds42 = new int[] {
      16842752, 16842970, 2130903719, 2130903722, 2130903984
    };

    public static final int[] styleableAttrIds43 = new int[] {
      16842964, 2130903132, 2130903133
    };

    public static final int[] styleableAttrIds44 = new int[] {
      16842960, 16842994, 16842995
    };

  }
}
