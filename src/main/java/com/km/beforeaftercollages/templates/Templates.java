/*
 * Holds fixed layout data for two-region collage templates and the lookups that turn a template's
 * resource id into that data. Each category keeps a points array and a polygons array side by
 * side. pointsForTemplate and polygonsForTemplate send the same id to the same category and index,
 * so entry i of a points array belongs with entry i of its polygons array. gridRectsForResource
 * does the same job for the two raw grid templates listed in gridTemplateIds. Every lookup returns
 * a reference into the static arrays, or null for an id it has no case for.
 */
package com.km.beforeaftercollages.templates;

import android.os.Environment;

import com.km.beforeaftercollages.R;

import java.io.File;

/**
 * Every member is static, and the arrays are public and writable. A write through any of them, or
 * through an array a lookup has returned, changes what every later lookup returns.
 */
public class Templates {

	/**
	 * Eight drawable ids kept apart from thumbnailIds and from the switch cases below; no method
	 * in this class reads them.
	 */
	public static int[] sampleImageIds = {
			R.drawable.homeremodeling_1,
			R.drawable.homeremodeling_2,
			R.drawable.makeup_1,
			R.drawable.makeup_2,
			R.drawable.muscle_building,
			R.drawable.muscle_building_1,
			R.drawable.wait_loss_1,
			R.drawable.wait_loss_002};

	/**
	 * Built once, when the class is first loaded, from the public DCIM directory plus "Effects".
	 * Unlike cacheFolder it has no trailing separator, so a caller must add File.separator before
	 * appending a file name.
	 */
	public static final String effectsFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Effects";
	/**
	 * Also fixed at class load, but rooted at the external storage directory rather than DCIM. It
	 * ends with File.separator, so a name can be appended directly, as in cacheFolder + "a.jpg".
	 */
	public static final String cacheFolder = Environment.getExternalStorageDirectory() + File.separator + "examplemaker" + File.separator + "collagephoto" + File.separator + "cache" + File.separator;

	/**
	 * Display labels for eleven categories. Nothing in this class links them to the data arrays or
	 * the ids, and they are not final, so any code can reassign them.
	 */
	public static String  makeupCategory = "Makeup";
	public static String  weightLossCategory = "Weight Loss";
	public static String  bodyBuildingCategory  = "Body Building";
	public static String  homeMakeoverCategory = "Home MakeOver";
	public static String  kidsCategory = "Kids";
	public static String  hairCategory = "Hair";
	public static String  teethCategory = "Teeth";
	public static String  menHairCategory = "Men Hair";
	public static String familyCategory = "Family";
	public static String carsCategory = "Cars";
	public static String pregnancyCategory = "Pregnancy";

	/**
	 * Holds 73 ids in this order: thumbnail drawables grouped by category, then six three-id
	 * groups (makeuptemplate, weightlosstemplate, musclebuilding_, homeremodeling_, kidstemplate,
	 * hairtemplate), then six single ids. Every id here has a case in both pointsForTemplate and
	 * polygonsForTemplate, so neither returns null for an id taken from this array. The switches
	 * also handle ids that are not listed here.
	 */
	public static int[] thumbnailIds =
		{
			R.drawable.thumbnails_makeup_template_001,
			R.drawable.thumbnails_makeup_template_002,
			R.drawable.thumbnails_makeup_template_003,
			R.drawable.thumbnails_makeup_001,
			R.drawable.thumbnails_makeup_002,
			R.drawable.thumbnails_makeup_003,
			R.drawable.thumbnails_makeup_004,
			R.drawable.thumbnails_weightloss_005,
			R.drawable.thumbnails_weightloss_006,
			R.drawable.thumbnails_weightloss_007,
			R.drawable.thumbnails_weightloss_001,
			R.drawable.thumbnails_weightloss_002,
			R.drawable.thumbnails_weightloss_003,
			R.drawable.thumbnails_weightloss_004,
			R.drawable.thumb_musclebuilding_001,
			R.drawable.thumb_musclebuilding_002,
			R.drawable.thumb_musclebuilding_003,
			R.drawable.thumb_musclebuilding_004,
			R.drawable.thumb_musclebuilding_005,
			R.drawable.thumb_musclebuilding_006,
			R.drawable.thumb_musclebuilding_007,
			R.drawable.thumbnails_homeremodeling_001,
			R.drawable.thumbnails_homeremodeling_002,
			R.drawable.thumbnails_homeremodeling_003,
			R.drawable.thumbnails_homeremodeling_004,
			R.drawable.hometemplate1,
			R.drawable.hometemplate2,
			R.drawable.hometemplate3,
			R.drawable.thumbkids01,
			R.drawable.thumbkids02,
			R.drawable.thumbkids03,
			R.drawable.thumbkids04,
			R.drawable.thumbkids05,
			R.drawable.thumbhair1,
			R.drawable.thumbhair2,
			R.drawable.thumbhair3,
			R.drawable.thumb_teeth1,
			R.drawable.thumb_teeth2,
			R.drawable.thumb_hairmens1,
			R.drawable.thumb_hairmens2,
			R.drawable.thumb_family1,
			R.drawable.thumb_family2,
			R.drawable.thumb_family3,
			R.drawable.thumb_cartemplate1,
			R.drawable.thumb_cartemplate2,
			R.drawable.thumb_cartemplate3,
			R.drawable.thumb_pregnancytemplate1,
			R.drawable.thumb_pregnancytemplate2,
			R.drawable.thumb_pregnancytemplate3,
			R.drawable.makeuptemplate1,
			R.drawable.makeuptemplate2,
			R.drawable.makeuptemplate3,
			R.drawable.weightlosstemplate1,
			R.drawable.weightlosstemplate2,
			R.drawable.weightlosstemplate3,
			R.drawable.musclebuilding_001,
			R.drawable.musclebuilding_002,
			R.drawable.musclebuilding_003,
			R.drawable.homeremodeling_001,
			R.drawable.homeremodeling_002,
			R.drawable.homeremodeling_003,
			R.drawable.kidstemplate1,
			R.drawable.kidstemplate2,
			R.drawable.kidstemplate3,
			R.drawable.hairtemplate1,
			R.drawable.hairtemplate2,
			R.drawable.hairtemplate3,
			R.drawable.thumb_teethtempalte3,
			R.drawable.thumb_hairmenstempalte3,
			R.drawable.thumb_cartemplate4,
			R.drawable.thumb_family4,
			R.drawable.thumb_hairmenstempalte4,
			R.drawable.thumb_pregnancytemplate4
		};

	//											Template names(id)																																																																																												Position rectangles
	public static float[][][] musclePoints = { {{288,206,0,0},{298,599,0,0}}, {{128,331,0,0},{358,479,0,0}}, {{181,228,0,0},{172,638,0,0}}, {{330,178,0,0},{157,631,0,0}}, {{165,221,0,0},{305,586,0,0}}, 
		{{225,216,0,0},{253,565,0,0}}, {{104,155,0,0},{374,648,0,0}}, {{344,236,0,0},{155,614,0,0}}, {{281,221,0,0},{264,505,0,0}}, {{133,415,0,0},{363,403,0,0}} };

	/**
	 * Each entry is one template with two rows of {x, y, 0, 0}, one row per region; in every
	 * points array in this class the last two values are zero. Worked check on the muscle data:
	 * row (288,206) of musclePoints[0] lies inside the first polygon of musclePolygons[0], whose
	 * corners span x 130..458 and y 21..404. This array has 16 entries, and the lookups reach all
	 * of indices 0..15.
	 */
	public static float[][][] weightLossPoints = { 
		{{170,190,0,0},{314,626,0,0}}, {{246,172,0,0},{246,675,0,0}}, {{208,208,0,0},{268,626,0,0}},
		{{162,280,0,0},{329,662,0,0}}, {{127,406,0,0},{354,355,0,0}}, {{183,200,0,0},{293,430,0,0}},
		{{158,168,0,0},{280,485,0,0}}, {{237,288,0,0},{249,562,0,0}}, {{135,373,0,0},{348,527,0,0}},
		{{135,373,0,0},{348,527,0,0}}, {{232,247,0,0},{249,601,0,0}}, {{105,386,0,0},{354,398,0,0}},
		{{202,234,0,0},{246,579,0,0}}, {{231,244,0,0},{236,634,0,0}}, {{256,298,0,0},{256,599,0,0}},
		{{177,189,0,0},{276,599,0,0}} };

		/**
		 * Holds 17 entries, and the lookups reach indices 0..16.
		 * thumbnails_makeup_template_001..003 and makeuptemplate1..3 both resolve to entries 4, 5
		 * and 6, so editing one of those entries changes both templates. Entries 7 and 8 hold
		 * equal values but are separate arrays.
		 */
		public static float[][][] makeupPoints = { 
		{{121,410,0,0},{354,410,0,0}},	{{237,350,0,0},{237,630,0,0}},	{{162,220,0,0},{315,650,0,0}},	{{304,198,0,0},{304,638,0,0}},
		{{107,370,0,0},{347,368,0,0}},	{{242,190,0,0},{242,502,0,0}},	{{161,253,0,0},{316,512,0,0}},	{{288,216,0,0},{296,589,0,0}},
		{{288,216,0,0},{296,589,0,0}},	{{212,241,0,0},{261,594,0,0}},	{{254,304,0,0},{192,626,0,0}},	{{190,214,0,0},{281,520,0,0}},
		{{132,406,0,0},{341,398,0,0}},	{{237,251,0,0},{251,576,0,0}},	{{177,256,0,0},{179,600,0,0}},	{{216,234,0,0},{237,606,0,0}},
		{{196,170,0,0},{195,436,0,0}}	};

	/**
	 * Seven entries: thumbnails_homeremodeling_001..004 use indices 0..3 and hometemplate1..3 use
	 * 4..6. homeremodeling_001..003 reuse entries 0..2.
	 */
	public static float[][][] homeRemodelingPoints = 
		{ {{220,196,0,0},{220,650,0,0}}, {{208,124,0,0},{270,436,0,0}}, {{137,186,0,0},{352,626,0,0}},{{162,186,0,0},{329,639,0,0}},
		{{166,162,0,0},{270,600,0,0}}, {{209,212,0,0},{268,584,0,0}}, {{175,220,0,0},{277,587,0,0}}};

	/**
	 * Eight entries reached by thumbkids01..08, and kidstemplate1..3 share entries 0..2. Worked
	 * check: row (158,158) of kidsPoints[1] falls inside the first polygon of kidsPolygons[1],
	 * whose corners are (0,0), (355,0), (369,339) and (0,361). The second row's y of 584 lies
	 * between that polygon's lower region bounds of 361 and 800.
	 */
	public static float[][][] kidsPoints = { {{180,180,0,0},{275,503,0,0}}, {{158,158,0,0},{321,584,0,0}},{{183,224,0,0},{278,565,0,0}},
		{{158,210,0,0},{270,568,0,0}},{{175,175,0,0},{297,580,0,0}}, {{303,237,0,0},{194,606,0,0}}, 
		{{241,296,0,0},{194,634,0,0}}, {{236,212,0,0},{236,581,0,0}}};

	/**
	 * Position i here matches gridRects[i] and the case that returns it in gridRectsForResource,
	 * so all three must change together. The ids are boxed Integers, unlike the int arrays above.
	 */
	public static Integer[] gridTemplateIds = { R.raw.gridtemplate_two_photo_1, R.raw.gridtemplate_two_photo_6 };
	/**
	 * Package-private, unlike the other arrays, so code outside the package reaches it only
	 * through gridRectsForResource. Each template has two rows of four numbers, one row per
	 * region.
	 */
	static float[][][] gridRects = { { {124, 301, 221, 577}, {358, 301, 221, 577}}, { {239, 153, 456, 279}, {239, 447, 456, 282} } };


	//												Template names(id)																																																																																																																																	Position polygons

	public static float[][][][] musclePolygons = {
	{ {{130, 25},{458, 21},{453, 404},{130, 402}}, {{129, 430},{458, 427},{463, 807},{133, 811}} },
	{ {{12, 98},{234, 96},{235, 595},{15, 596}}, {{244, 238},{462, 233},{465, 733},{247, 743}} },
	{ {{17, 53},{341, 52},{341, 416},{15, 415}}, {{15, 458},{337, 456},{338, 843},{14, 841}} },
	{ {{177, 6},{475, 6},{478, 376},{177, 376}}, {{8, 431},{311, 432},{308, 805},{7, 805}} },
	{ {{10, 15},{435, 15},{397, 210},{10, 647}}, {{15, 672},{470, 105},{473, 788},{10, 788}} },
	{ {{182, 72},{330, 98},{379, 223},{298, 348},{123, 362},{47, 203}}, {{47, 406},{416, 406},{416, 738},{47, 738}} },
	{ {{0, 25},{454, 25},{0, 579}}, {{42, 764},{264, 541},{479, 375},{479, 759} } },
	{ {{229, 72},{448, 65},{448, 420},{226, 415}}, {{33, 425},{269, 438},{271, 795},{26, 798}} },
	{ {{130, 51},{406, 48},{430, 363},{130, 361}}, {{122, 365},{421,358},{425, 669},{130, 666}} },
	{ {{25,180},{229, 179},{234, 648},{20, 648},},{{246, 184},{455, 168},{465, 634},{249, 632}} } 
	};

	/**
	 * Each entry is one template holding two polygons, each an ordered list of {x, y} vertices.
	 * Vertex counts vary: the first polygon of entry 6 here has 11 vertices, musclePolygons[6]
	 * starts with a triangle, and homeRemodelingPolygons[2] has 10 and 14 vertices. Code that
	 * reads these must not assume four corners. Entry i matches weightLossPoints[i], and entries 8
	 * and 9 hold the same values.
	 */
	public static float[][][][] weightLossPolygons = 
	{	{{{6,2},{342,4},{342,419},{6,417}}, {{147,420},{480,422},{478,853},{149,853}}},
		{{{0,391},{0,5},{475,0},{480,391}}, {{0,460},{475,460},{478,854},{0,854}}},
		{{{24,46},{393,45},{413,412},{26,410}}, {{85,461},{454,453},{454,817},{93,822}}},
		{{{0,138},{291,92},{334,464},{45,512}}, {{191,482},{472,492},{452,851},{168,837}}},
		{{{16,156},{255,155},{201,691},{26,696}}, {{275,109},{451,105},{455,637},{223,635}}},
		{{{16,48},{356,48},{368,267},{19,430}}, {{80,403},{151,371},{333,282},{462,235},{468,605},{84,602}}},
		{{{158,40},{225,53},{273,93},{298,169},{277,248},{212,297},{98,289},{47,239},{34,172},{50,107},{82,69}}, {{85,323},{469,307},{470,670},{80,662}}},	
		{{{160,97},{430,180},{354,410},{189,373},{154,443},{41,403},{41,403},{102,256}},{{197,375},{336,415},{440,457},{329,760},{75,684},{152,440}}},
		{{{18,130},{227,118},{207,606},{11,586}}, {{231,262},{455,256},{472,735},{234,738}}},
		{{{18,130},{227,118},{207,606},{11,586}}, {{231,262},{455,256},{472,735},{234,738}}},
		{{{123,110},{430,103},{383,386},{72,376}}, {{102,460},{430,458},{390,746},{53,750}}},
		{{{13,123},{231,113},{231,721},{15,701}}, {{242,108},{470,107},{443,728},{251,735}}},
		{{{40,68},{299,43},{375,365},{68,410}}, {{66,398},{204,396},{313,391},{430,405},{423,581},{413,807},{88,756},{73,577}}},
		{{{87, 58}, {375, 56}, {365, 418}, {88, 418}}, {{93, 443}, {366, 428}, {356, 800}, {88, 810}}},
		{{{152,133},{410,164},{366,475},{346,467},{339,435},{303,442},{296,435},{93,457},{120,311}}, {{73,480},{296,443},{338,442},{343,438},{406,733},{159,808}}},
		{{{73,28},{321,28},{319,269},{221,405},{31,336},{30,157}}, {{174,418},{437,453},{360,785},{100,698}}}
	};

	/**
	 * Seventeen entries, one for one with makeupPoints. In entry 0 the two rectangles share the
	 * edge x=239 from y=120 to y=735, so the regions touch. The second polygon of entry 4 has
	 * eight vertices.
	 */
	public static float[][][][] makeupPolygons = 
	{
	{ {{0,120},{239, 120},{239, 735},{0, 735}},{{239, 120},{239, 735},{470, 735},{470, 120}} }, 
	{ {{9,219},{439, 169},{473, 469},{49, 519}},{{9,528},{434, 481},{468, 766},{44, 825}} }, 
	{ {{32, 20}, {311, 20}, {313, 433}, {31, 432} }, { {175, 445}, {449, 441}, {450, 855}, {170, 855} } },
	{ {{137,7},{475, 7},{478, 420},{132, 420}},{{136,437},{475, 438},{473, 850},{134, 848}} }, 
	{ {{8,208},{213, 208},{214, 547},{7, 547}},{{213,208},{166, 209},{166, 155},{474, 155},{474, 612},{164, 612},{164, 548},{212, 548}} }, 
	{ {{64, 40}, {401, 33}, {419, 331}, {65, 327} }, { {64, 327}, {421, 331}, {427, 679}, {64, 679} } },
	{ {{9, 153}, {161, 62}, {324, 150},{321, 332}, {154, 429}, {9, 343}}, { {154, 429}, {321, 332}, {471, 421},{475, 609}, {302, 699}, {153, 595} } },
	{ {{150,26},{457, 30},{442, 398},{159, 385}},{{145,410},{460, 408},{452, 787},{149, 785}} },
	{ {{150,26},{457, 30},{442, 398},{159, 385}},{{145,410},{460, 408},{452, 787},{149, 785}} },
	{ {{48, 167}, {261, 51}, {353,142},{405, 303}, {277, 376}, {169,433},{80, 296}}, { {95,515},{323,390},{388,499},{453, 646},{187, 768},{144,629}} },
	{ {{98,98},{450, 152},{383, 478},{46, 421}},{{56,425},{400, 483},{344,783},{18, 721}} }, 
	{ {{15, 90}, {306, 70}, {293, 380}, {65, 380} }, { {125, 370}, {401, 386}, {385, 643}, {154, 656} } },
	{ {{36, 189}, {240, 190}, {240, 594}, {35, 597} }, { {254, 192}, {443, 190}, {455, 601}, {251, 597} } },
	{ {{68, 123}, {366, 65},{401, 380},{93, 440} }, { {144, 411},{433, 430},{398, 760},{88, 741} } },
	{ {{46, 70}, {306, 43}, {298, 427}, {46, 427} }, { {48, 467}, {324, 463}, {299, 805}, {38, 795} } },
	{ {{51, 125}, {298, 46}, {390, 354}, {130, 421}},{{132,443},{398, 473},{368,785},{85, 746}} },
	{ {{61, 44}, {343, 49}, {335, 290}, {58, 288} }, { {61, 309}, {334, 301}, {348, 537}, {65, 557} }}
	};

	/**
	 * Seven entries, which must stay in the same order as homeRemodelingPoints because both
	 * lookups reach indices 0..6 with the same ids. Entry 2 traces curved outlines with 10 and 14
	 * vertices.
	 */
	public static float[][][][] homeRemodelingPolygons = 
	{ { {{17,86},{407, 32},{451, 352},{60, 403}},{{41,483},{435, 489},{435, 815},{34, 812}} },
	{ {{17,22},{400, 22},{402, 283},{17, 288}},{{80,319},{465, 315},{467, 583},{78, 583}} },	 
	{ {{0,0},{0, 396},{89, 435},{222, 411},{279, 372},{350,265},{352,115},{325,54},{305,30},{259,2}}, 
	{{480, 423},{480, 852},{254, 851},{210, 813},{168,761},{142,698},{135,635},{145,569},{172,515},{215,466},{271,428},{358,399},{428,405},{480,416}} },
	{ {{8,9},{320, 8},{318, 409},{5, 409}},{{164,446},{474, 443},{474, 845},{164, 846}} },	 
	{ {{28,46},{350, 60},{341, 286},{18, 273}},{{81,569},{358, 418},{469, 652},{177, 784}} },	 
	{ {{15, 217},{202, 29},{395, 213}, {198, 415}},
	{ {281, 379},{480, 590},{265,780},{75, 584}} },
	{ {{49, 84},{329, 95},{310, 365},{33, 361}},{{147,418},{445, 439},{440, 721},{144, 709}} } 
	};

	/**
	 * Several entries tile the frame. In entry 1 the first polygon ends on the edge at (0,361)
	 * where the second begins, and the second runs down to y=800.
	 */
	public static float[][][][] kidsPolygons = 
	{ { {{10,40},{376, 40},{376, 309},{10, 309}},{{10,312},{480, 310},{480, 676},{10, 676}} }, 
	{ {{0,0},{355, 0},{369,339},{0, 361}}, { {0,361},{480, 370},{480,800},{66,800} } },
	{ {{2,47},{376, 53},{384, 420},{2, 418}},{{105,432},{480, 422},{480,800},{105,800}} }, 	 
	{ {{0,0},{457,0},{463,350},{0, 475} }, { {0,475},{480, 350},{480,800},{0,800} } },
	{ {{0,0},{393,0},{393,379},{0, 376} }, { {97,399},{476, 401},{473,790},{97,790} } },
	{ {{187,65},{428, 78},{410, 411},{149,370}},{{51,427},{334, 423},{346,771},{68,785}} },	 
	{ {{133,105},{433, 117},{339, 447},{36,447}},{{78,487},{398, 473},{293,810},{13,805}} },	 
	{ {{95,48},{396, 41},{403, 375},{85, 391}},{{78,416},{390, 401},{403,775},{55,765}} }
	};

	/**
	 * Entries 2 and 4 hold the same vertices as separate arrays. thumbhair3 and hairtemplate3
	 * reach entry 2, and thumbhair5 reaches entry 4.
	 */
	public static float[][][][] hairPolygons = 
	{ { {{9,82},{237, 37}, {230,680}, {2,700}}, {{243,150},{479, 100},{479,731},{227, 732}} }, 
	{ {{23,17},{424, 26},{398, 299},{35, 318}},{{56,413},{458, 396},{462,749},{74, 750}} },	 
	{ {{0,0},{437, 15},{423, 400},{0, 400}},{{46,400},{479, 400},{479,790},{46, 790}} },
	{ {{45,73},{351, 77},{344, 428},{33, 428}},{{160,470},{472, 452},{477,818},{164, 815}} },
	{ {{0,0},{437, 15},{423, 400},{0, 400}},{{46,400},{479, 400},{479,790},{46, 790}} }
	};

	/**
	 * Entry 2 splits a 480-by-800 area into two rectangles at y=407. The lower region of entry 0
	 * has six vertices, and its upper boundary runs from (95,417) to (480,333).
	 */
	public static float[][][][] teethPolygons = 
	{ { {{0,50},{354, 50},{354, 414},{0, 414}},{{95,417},{219, 410},{363, 382},{480, 333},{480,758},{106, 758}} }, 
	{ {{10,85},{466, 85},{466, 432},{10, 432}},{{10,432},{466, 432},{466,770},{10, 770}} },
	{ {{0,0},{480, 0},{480, 407},{0, 407}},{{0,407},{480, 407},{480,800},{0, 800}} }
	};

	/**
	 * Four entries, for thumb_hairmens1, thumb_hairmens2, thumb_hairmenstempalte3 and
	 * thumb_hairmenstempalte4 in that order.
	 */
	public static float[][][][] menHairPolygons = 
	{ { {{6,19},{472, 19},{472,380},{6,380}},{{6,380},{472, 380},{472,734},{6,734}} }, 
	{ {{0,26},{480, 26},{480, 390},{0,390}},{{0,390},{480, 390},{480,779},{0, 779}} },
	{ {{0,0},{480, 0},{480, 397},{0, 397}},{{0,397},{480, 397},{480,800},{0, 800}} },
	{ {{50,50},{440, 60},{441, 332},{45,450}},{{50,477},{440, 360},{440,750},{46, 750}} }
	};

	/**
	 * Eight entries. Indices 3 to 7 are reached by thumb_family4 to thumb_family8, and of those
	 * ids only thumb_family4 appears in thumbnailIds.
	 */
	public static float[][][][] familyPolygons = 
	{ { {{0,20},{480, 20},{480, 398},{0,398}},{{0,398},{480, 398},{480,781},{0, 781}} }, 
	{ {{0,10},{480, 10},{480,344},{0, 344}},{{0,344},{480, 344},{480,688},{0, 688}} },
	{ {{0,15},{480, 15},{480,372},{0, 372}},{{0,372},{480, 372},{480,752},{0, 752}} },
	{ {{70, 8}, {445, 8},{445,355},{70,355}},{{70,360},{445,360},{445,700},{70,700}} },
	{ {{28, 232}, {413, 125}, {468, 413},{90, 488}}, {{15, 544}, {413, 432}, {463, 708},{70, 807}} },
	{ {{10, 56}, {460, 55}, {465, 326},{15, 333} }, { {10, 339}, {470, 348}, {460, 607},{13, 617} } },
	{ {{26, 72}, {450, 60}, {455, 390},{15, 376} }, { {16, 452}, {450, 438}, {462, 770},{26, 770} } },
	{ {{60,60},{427, 51},{391,393},{31,400}},{{50,447},{413,453},{401,750},{60,763}} }
	};

	/**
	 * In entry 2 the two polygons share the slanted edge from (12,426) to (470,375), so they meet
	 * without a gap.
	 */
	public static float[][][][] carPolygons = 
	{ { {{0,26},{480, 26},{480,411},{0,411}},{{0,411},{480, 411},{480,779},{0, 779}} }, 
	{ {{0,0},{480, 0},{480,384},{0, 384}},{{0,384},{480, 384},{480,800},{0, 800}} },
	{ {{4,12},{470, 12},{470, 375},{12,426}},{{12, 426},{470, 375},{470,781},{12, 781}} },
	{ {{22,72},{453, 72},{460, 380},{24, 385}},{{20,450},{460, 450},{453,754},{25, 760}} }
	};

	/**
	 * Entries 0 to 2 split a 480-wide frame in two at y=400, 399 and 409. Entry 3 uses tilted
	 * four-vertex regions instead.
	 */
	public static float[][][][] pregnancyPolygons = 
	{ { {{0,0},{480, 0},{480,400},{0,400}},{{0,400},{480, 400},{480,800},{0, 800}} }, 
	{ {{0,0},{480, 0},{480,399},{0,399}},{{0,399},{480, 399},{480,800},{0, 800}} },
	{ {{0,0},{480, 0},{480,409},{0,409}},{{0,409},{480, 409},{480,800},{0,800}} },
	{ {{20,25},{445, 0},{474,320},{43,345}},{{45,348},{470, 360},{445,690},{22,670}} }
	};

	/**
	 * Five entries, indexed like hairPolygons; hairtemplate1..3 reuse entries 0..2.
	 */
	public static float[][][] hairPoints = 
	{ {{112,268,0,0},{374,441,0,0}},{{184,154,0,0},{258,576,0,0}},{{200,210,0,0},{264,604,0,0}},{{177,269,0,0},{323,626,0,0}},{{286,239,0,0},{195,596,0,0}} };

	/**
	 * Three entries: thumb_teeth1, thumb_teeth2 and thumb_teethtempalte3 map to indices 0, 1 and
	 * 2.
	 */
	public static float[][][] teethPoints = 
	{ {{139,225,0,0},{325,543,0,0}},{{237,260,0,0},{234,590,0,0}},{{231,231,0,0},{228,557,0,0}}  };

	/**
	 * Four entries in the same id order as menHairPolygons.
	 */
	public static float[][][] menHairPoints = { {{240,179,0,0},{233,564,0,0}},{{184,205,0,0},{306,584,0,0}},
											 {{218,218,0,0},{227,580,0,0}},{{233,211,0,0},{256,602,0,0}} };

	/**
	 * Eight entries reached by thumb_family1..8 in order.
	 */
	public static float[][][] familyPoints = { {{228,211,0,0},{253,590,0,0}},{{242,180,0,0},{233,514,0,0}},{{251,193,0,0},{234,551,0,0}},{{266,188,0,0},{261,535,0,0}},
											   {{256,301,0,0},{247,614,0,0}},{{241,195,0,0},{237,468,0,0}},{{239,216,0,0},{234,604,0,0}},{{242,229,0,0},{241,592,0,0}} };

	/**
	 * Worked check: row (240,202) of carPoints[1] lies in the top rectangle of carPolygons[1],
	 * which spans x 0..480 and y 0..384. Row (242,584) lies in the lower rectangle, which spans y
	 * 384..800.
	 */
	public static float[][][] carPoints = { {{228,201,0,0},{237,585,0,0}},{{240,202,0,0},{242,584,0,0}},{{243,210,0,0},{242,576,0,0}},{{247,237,0,0},{235,614,0,0}}  };

	/**
	 * Four entries, matching pregnancyPolygons index for index.
	 */
	public static float[][][] pregnancyPoints = { {{210,210,0,0},{260,588,0,0}},{{240,204,0,0},{234,591,0,0}},{{242,210,0,0},{237,604,0,0}},{{235,174,0,0},{250,500,0,0}}  };

	// Return rectangle for given template resource
	public static float[][] gridRectsForResource(int resId) {
		// Picks the stored two-row array for one of the two raw grid ids. The result is the stored
		// array itself, so writing to it changes later calls.
		switch (resId) {
		case R.raw.gridtemplate_two_photo_1:
			return gridRects[0];
		case R.raw.gridtemplate_two_photo_6:
			return gridRects[1];
		}
		// Reached for any other id, including the drawable template ids, so callers must check for
		// null before indexing.
		return null;
	}


	// Return points for given template resource
	public static float[][] pointsForTemplate(int resId) {
		// Gets its result by choosing a category array and an index for each id. Each id resolves
		// to the same category and index as in polygonsForTemplate, so a caller can pair row k
		// with polygon k. The returned array is the stored one, not a copy.
		switch (resId) {
		// Index order does not follow the names. thumbnails_makeup_template_001 resolves to entry
		// 4, while thumbnails_makeup_001 resolves to entry 0.
		case R.drawable.thumbnails_makeup_template_001:
			return makeupPoints[4];
		case R.drawable.thumbnails_makeup_template_002:
			return makeupPoints[5];
		case R.drawable.thumbnails_makeup_template_003:
			return makeupPoints[6];
		case R.drawable.thumbnails_makeup_001:
			return makeupPoints[0];
		case R.drawable.thumbnails_makeup_002:
			return makeupPoints[1];
		case R.drawable.thumbnails_makeup_003:
			return makeupPoints[2];
		case R.drawable.thumbnails_makeup_004:
			return makeupPoints[3];
		case R.drawable.thumbnails_makeup_005:
			return makeupPoints[7];
		case R.drawable.thumbnails_makeup_006:
			return makeupPoints[8];
		case R.drawable.thumbnails_makeup_007:
			return makeupPoints[9];
		case R.drawable.thumbnails_makeup_008:
			return makeupPoints[10];
		case R.drawable.thumbnails_makeup_009:
			return makeupPoints[11];
		case R.drawable.thumbnails_makeup_010:
			return makeupPoints[12];
		case R.drawable.thumbnails_makeup_011:
			return makeupPoints[13];
		case R.drawable.thumbnails_makeup_012:
			return makeupPoints[14];
		case R.drawable.thumbnails_makeup_013:
			return makeupPoints[15];
		case R.drawable.thumbnails_makeup_014:
			return makeupPoints[16];
		case R.drawable.thumbnails_weightloss_001:
			return weightLossPoints[0];
		case R.drawable.thumbnails_weightloss_002:
			return weightLossPoints[1];
		case R.drawable.thumbnails_weightloss_003:
			return weightLossPoints[2];
		case R.drawable.thumbnails_weightloss_004:
			return weightLossPoints[3];
		// The _1_ series takes weightLossPoints entries 7 to 9. thumbnails_weightloss_005, listed
		// next, gets entry 4, so the number in a name does not give its index.
		case R.drawable.thumbnails_weightloss_1_005:
			return weightLossPoints[7];
		case R.drawable.thumbnails_weightloss_1_006:
			return weightLossPoints[8];
		case R.drawable.thumbnails_weightloss_1_007:
			return weightLossPoints[9];
		case R.drawable.thumbnails_weightloss_005:
			return weightLossPoints[4];
		case R.drawable.thumbnails_weightloss_006:
			return weightLossPoints[5];
		case R.drawable.thumbnails_weightloss_007:
			return weightLossPoints[6];
		// thumbnails_weightloss_008 to _013 continue from entry 10, after the _1_ series.
		case R.drawable.thumbnails_weightloss_008:
			return weightLossPoints[10];
		case R.drawable.thumbnails_weightloss_009:
			return weightLossPoints[11];
		case R.drawable.thumbnails_weightloss_010:
			return weightLossPoints[12];
		case R.drawable.thumbnails_weightloss_011:
			return weightLossPoints[13];
		case R.drawable.thumbnails_weightloss_012:
			return weightLossPoints[14];
		case R.drawable.thumbnails_weightloss_013:
			return weightLossPoints[15];

		case R.drawable.thumb_musclebuilding_001:
			return musclePoints[0];
		case R.drawable.thumb_musclebuilding_002:
			return musclePoints[1];
		case R.drawable.thumb_musclebuilding_003:
			return musclePoints[2];
		case R.drawable.thumb_musclebuilding_004:
			return musclePoints[3];
		case R.drawable.thumb_musclebuilding_005:
			return musclePoints[4];
		case R.drawable.thumb_musclebuilding_006:
			return musclePoints[5];
		case R.drawable.thumb_musclebuilding_007:
			return musclePoints[6];
		case R.drawable.thumb_musclebuilding_008:
			return musclePoints[7];
		case R.drawable.thumb_musclebuilding_009:
			return musclePoints[8];
		case R.drawable.thumb_musclebuilding_010:
			return musclePoints[9];

		case R.drawable.thumbnails_homeremodeling_001:
			return homeRemodelingPoints[0];
		case R.drawable.thumbnails_homeremodeling_002:
			return homeRemodelingPoints[1];
		case R.drawable.thumbnails_homeremodeling_003:
			return homeRemodelingPoints[2];
		case R.drawable.thumbnails_homeremodeling_004:
			return homeRemodelingPoints[3];
		// hometemplate1..3 continue the home remodeling array at entries 4 to 6.
		case R.drawable.hometemplate1:
			return homeRemodelingPoints[4];
		case R.drawable.hometemplate2:
			return homeRemodelingPoints[5];
		case R.drawable.hometemplate3:
			return homeRemodelingPoints[6];
		case R.drawable.thumbkids01:
			return kidsPoints[0];
		case R.drawable.thumbkids02:
			return kidsPoints[1];
		case R.drawable.thumbkids03:
			return kidsPoints[2];
		case R.drawable.thumbkids04:
			return kidsPoints[3];
		case R.drawable.thumbkids05:
			return kidsPoints[4];
		case R.drawable.thumbkids06:
			return kidsPoints[5];
		case R.drawable.thumbkids07:
			return kidsPoints[6];
		case R.drawable.thumbkids08:
			return kidsPoints[7];

		case R.drawable.thumbhair1:
			return hairPoints[0];
		case R.drawable.thumbhair2:
			return hairPoints[1];
		case R.drawable.thumbhair3:
			return hairPoints[2];
		case R.drawable.thumbhair4:
			return hairPoints[3];
		case R.drawable.thumbhair5:
			return hairPoints[4];

		case R.drawable.thumb_teeth1:
			return teethPoints[0];
		case R.drawable.thumb_teeth2:
			return teethPoints[1];
		case R.drawable.thumb_teethtempalte3:
			return teethPoints[2];

		case R.drawable.thumb_hairmens1:
			return menHairPoints[0];
		case R.drawable.thumb_hairmens2:
			return menHairPoints[1];
		case R.drawable.thumb_hairmenstempalte3:
			return menHairPoints[2];
		case R.drawable.thumb_hairmenstempalte4:
			return menHairPoints[3];

		case R.drawable.thumb_family1:
			return familyPoints[0];
		case R.drawable.thumb_family2:
			return familyPoints[1];
		case R.drawable.thumb_family3:
			return familyPoints[2];
		case R.drawable.thumb_family4:
			return familyPoints[3];
		case R.drawable.thumb_family5:
			return familyPoints[4];
		case R.drawable.thumb_family6:
			return familyPoints[5];
		case R.drawable.thumb_family7:
			return familyPoints[6];
		case R.drawable.thumb_family8:
			return familyPoints[7];

		case R.drawable.thumb_cartemplate1:
			return carPoints[0];
		case R.drawable.thumb_cartemplate2:
			return carPoints[1];
		case R.drawable.thumb_cartemplate3:
			return carPoints[2];
		case R.drawable.thumb_cartemplate4:
			return carPoints[3];

		case R.drawable.thumb_pregnancytemplate1:
			return pregnancyPoints[0];
		case R.drawable.thumb_pregnancytemplate2:
			return pregnancyPoints[1];
		case R.drawable.thumb_pregnancytemplate3:
			return pregnancyPoints[2];
		case R.drawable.thumb_pregnancytemplate4:
			return pregnancyPoints[3];

		// From here on, each id reuses an entry already reached above. makeuptemplate1 returns the
		// same array object as thumbnails_makeup_template_001, so the two ids share one array.
		case R.drawable.makeuptemplate1:
			return makeupPoints[4];
		case R.drawable.makeuptemplate2:
			return makeupPoints[5];
		case R.drawable.makeuptemplate3:
			return makeupPoints[6];

		// weightlosstemplate1..3 share entries 4..6 with thumbnails_weightloss_005..007.
		case R.drawable.weightlosstemplate1:
			return weightLossPoints[4];
		case R.drawable.weightlosstemplate2:
			return weightLossPoints[5];
		case R.drawable.weightlosstemplate3:
			return weightLossPoints[6];

		// From here to hairtemplate3, each id takes entry 0, 1 or 2 of its category. These are the
		// same arrays that the first three thumbnail ids of that category return.
		case R.drawable.musclebuilding_001:
			return musclePoints[0];
		case R.drawable.musclebuilding_002:
			return musclePoints[1];
		case R.drawable.musclebuilding_003:
			return musclePoints[2];

		case R.drawable.homeremodeling_001:
			return homeRemodelingPoints[0];
		case R.drawable.homeremodeling_002:
			return homeRemodelingPoints[1];
		case R.drawable.homeremodeling_003:
			return homeRemodelingPoints[2];

		case R.drawable.kidstemplate1:
			return kidsPoints[0];
		case R.drawable.kidstemplate2:
			return kidsPoints[1];
		case R.drawable.kidstemplate3:
			return kidsPoints[2];

		case R.drawable.hairtemplate1:
			return hairPoints[0];
		case R.drawable.hairtemplate2:
			return hairPoints[1];
		case R.drawable.hairtemplate3:
			return hairPoints[2];

		// Ids without a case end here with null, and that includes the raw grid ids.
		default:
			return null;

		}
	}


	// Return polygons for given template resource
	//Виды полигональных шаблонов
	public static float[][][] polygonsForTemplate(int resId) {
		// Uses the same id list and indices as pointsForTemplate, but returns the category's
		// polygon pair, each polygon an array of {x, y} vertices. Null for unknown ids; the stored
		// array is returned, so writing to it changes later results.
		switch (resId) {


		// As in pointsForTemplate, thumbnails_makeup_template_001..003 take entries 4 to 6, ahead
		// of thumbnails_makeup_001..004 at 0 to 3.
		case R.drawable.thumbnails_makeup_template_001:
			return makeupPolygons[4];
		case R.drawable.thumbnails_makeup_template_002:
			return makeupPolygons[5];
		case R.drawable.thumbnails_makeup_template_003:
			return makeupPolygons[6];
		case R.drawable.thumbnails_makeup_001:
			return makeupPolygons[0];
		case R.drawable.thumbnails_makeup_002:
			return makeupPolygons[1];
		case R.drawable.thumbnails_makeup_003:
			return makeupPolygons[2];
		case R.drawable.thumbnails_makeup_004:
			return makeupPolygons[3];
		case R.drawable.thumbnails_makeup_005:
			return makeupPolygons[7];
		case R.drawable.thumbnails_makeup_006:
			return makeupPolygons[8];
		case R.drawable.thumbnails_makeup_007:
			return makeupPolygons[9];
		case R.drawable.thumbnails_makeup_008:
			return makeupPolygons[10];
		case R.drawable.thumbnails_makeup_009:
			return makeupPolygons[11];
		case R.drawable.thumbnails_makeup_010:
			return makeupPolygons[12];
		case R.drawable.thumbnails_makeup_011:
			return makeupPolygons[13];
		case R.drawable.thumbnails_makeup_012:
			return makeupPolygons[14];
		case R.drawable.thumbnails_makeup_013:
			return makeupPolygons[15];
		case R.drawable.thumbnails_makeup_014:
			return makeupPolygons[16];

		case R.drawable.thumbnails_weightloss_001:
			return weightLossPolygons[0];
		case R.drawable.thumbnails_weightloss_002:
			return weightLossPolygons[1];
		case R.drawable.thumbnails_weightloss_003:
			return weightLossPolygons[2];
		case R.drawable.thumbnails_weightloss_004:
			return weightLossPolygons[3];
		// The _1_ series takes polygon entries 7 to 9. Entries 8 and 9 are equal, so _1_006 and
		// _1_007 give the same shapes from two distinct arrays.
		case R.drawable.thumbnails_weightloss_1_005:
			return weightLossPolygons[7];
		case R.drawable.thumbnails_weightloss_1_006:
			return weightLossPolygons[8];
		case R.drawable.thumbnails_weightloss_1_007:
			return weightLossPolygons[9];
		case R.drawable.thumbnails_weightloss_005:
			return weightLossPolygons[4];
		case R.drawable.thumbnails_weightloss_006:
			return weightLossPolygons[5];
		case R.drawable.thumbnails_weightloss_007:
			return weightLossPolygons[6];
		case R.drawable.thumbnails_weightloss_008:
			return weightLossPolygons[10];
		case R.drawable.thumbnails_weightloss_009:
			return weightLossPolygons[11];
		case R.drawable.thumbnails_weightloss_010:
			return weightLossPolygons[12];
		case R.drawable.thumbnails_weightloss_011:
			return weightLossPolygons[13];
		case R.drawable.thumbnails_weightloss_012:
			return weightLossPolygons[14];
		case R.drawable.thumbnails_weightloss_013:
			return weightLossPolygons[15];

		// The muscle ids 001..010 map straight to entries 0..9. The first polygon of entry 6 has
		// only three vertices.
		case R.drawable.thumb_musclebuilding_001:
			return musclePolygons[0];
		case R.drawable.thumb_musclebuilding_002:
			return musclePolygons[1];
		case R.drawable.thumb_musclebuilding_003:
			return musclePolygons[2];
		case R.drawable.thumb_musclebuilding_004:
			return musclePolygons[3];
		case R.drawable.thumb_musclebuilding_005:
			return musclePolygons[4];
		case R.drawable.thumb_musclebuilding_006:
			return musclePolygons[5];
		case R.drawable.thumb_musclebuilding_007:
			return musclePolygons[6];
		case R.drawable.thumb_musclebuilding_008:
			return musclePolygons[7];
		case R.drawable.thumb_musclebuilding_009:
			return musclePolygons[8];
		case R.drawable.thumb_musclebuilding_010:
			return musclePolygons[9];

		case R.drawable.thumbnails_homeremodeling_001:
			return homeRemodelingPolygons[0];
		case R.drawable.thumbnails_homeremodeling_002:
			return homeRemodelingPolygons[1];
		case R.drawable.thumbnails_homeremodeling_003:
			return homeRemodelingPolygons[2];
		case R.drawable.thumbnails_homeremodeling_004:
			return homeRemodelingPolygons[3];
		case R.drawable.hometemplate1:
			return homeRemodelingPolygons[4];
		case R.drawable.hometemplate2:
			return homeRemodelingPolygons[5];
		case R.drawable.hometemplate3:
			return homeRemodelingPolygons[6];

		case R.drawable.thumbkids01:
			return kidsPolygons[0];
		case R.drawable.thumbkids02:
			return kidsPolygons[1];
		case R.drawable.thumbkids03:
			return kidsPolygons[2];
		case R.drawable.thumbkids04:
			return kidsPolygons[3];
		case R.drawable.thumbkids05:
			return kidsPolygons[4];
		case R.drawable.thumbkids06:
			return kidsPolygons[5];
		case R.drawable.thumbkids07:
			return kidsPolygons[6];
		case R.drawable.thumbkids08:
			return kidsPolygons[7];

		// thumbhair3 and thumbhair5 get entries 2 and 4, which hold equal vertices in separate
		// arrays.
		case R.drawable.thumbhair1:
			return hairPolygons[0];
		case R.drawable.thumbhair2:
			return hairPolygons[1];
		case R.drawable.thumbhair3:
			return hairPolygons[2];
		case R.drawable.thumbhair4:
			return hairPolygons[3];
		case R.drawable.thumbhair5:
			return hairPolygons[4];

		case R.drawable.thumb_teeth1:
			return teethPolygons[0];
		case R.drawable.thumb_teeth2:
			return teethPolygons[1];
		case R.drawable.thumb_teethtempalte3:
			return teethPolygons[2];

		case R.drawable.thumb_hairmens1:
			return menHairPolygons[0];
		case R.drawable.thumb_hairmens2:
			return menHairPolygons[1];
		case R.drawable.thumb_hairmenstempalte3:
			return menHairPolygons[2];
		case R.drawable.thumb_hairmenstempalte4:
			return menHairPolygons[3];

		case R.drawable.thumb_family1:
			return familyPolygons[0];
		case R.drawable.thumb_family2:
			return familyPolygons[1];
		case R.drawable.thumb_family3:
			return familyPolygons[2];
		case R.drawable.thumb_family4:
			return familyPolygons[3];
		case R.drawable.thumb_family5:
			return familyPolygons[4];
		case R.drawable.thumb_family6:
			return familyPolygons[5];
		case R.drawable.thumb_family7:
			return familyPolygons[6];
		case R.drawable.thumb_family8:
			return familyPolygons[7];

		case R.drawable.thumb_cartemplate1:
			return carPolygons[0];
		case R.drawable.thumb_cartemplate2:
			return carPolygons[1];
		case R.drawable.thumb_cartemplate3:
			return carPolygons[2];
		case R.drawable.thumb_cartemplate4:
			return carPolygons[3];

		case R.drawable.thumb_pregnancytemplate1:
			return pregnancyPolygons[0];
		case R.drawable.thumb_pregnancytemplate2:
			return pregnancyPolygons[1];
		case R.drawable.thumb_pregnancytemplate3:
			return pregnancyPolygons[2];
		case R.drawable.thumb_pregnancytemplate4:
			return pregnancyPolygons[3];

		// As in pointsForTemplate, this group and the ones after it reuse entries already returned
		// above, so a write through one id's result also changes the other id's.
		case R.drawable.makeuptemplate1:
			return makeupPolygons[4];
		case R.drawable.makeuptemplate2:
			return makeupPolygons[5];
		case R.drawable.makeuptemplate3:
			return makeupPolygons[6];

		case R.drawable.weightlosstemplate1:
			return weightLossPolygons[4];
		case R.drawable.weightlosstemplate2:
			return weightLossPolygons[5];
		case R.drawable.weightlosstemplate3:
			return weightLossPolygons[6];

		case R.drawable.musclebuilding_001:
			return musclePolygons[0];
		case R.drawable.musclebuilding_002:
			return musclePolygons[1];
		case R.drawable.musclebuilding_003:
			return musclePolygons[2];

		case R.drawable.homeremodeling_001:
			return homeRemodelingPolygons[0];
		case R.drawable.homeremodeling_002:
			return homeRemodelingPolygons[1];
		case R.drawable.homeremodeling_003:
			return homeRemodelingPolygons[2];

		case R.drawable.kidstemplate1:
			return kidsPolygons[0];
		case R.drawable.kidstemplate2:
			return kidsPolygons[1];
		case R.drawable.kidstemplate3:
			return kidsPolygons[2];

		case R.drawable.hairtemplate1:
			return hairPolygons[0];
		case R.drawable.hairtemplate2:
			return hairPolygons[1];
		case R.drawable.hairtemplate3:
			return hairPolygons[2];

		// Raw grid ids have no case here; their data comes from gridRectsForResource.
		default:
			return null;

		}
	}
}
