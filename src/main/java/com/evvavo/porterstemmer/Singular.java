/*
 * Turns English plural words back into the singular, one space-separated word at a time, and
 * compares two phrases after doing that to each. Each word is lowercased and looked up whole in a
 * fixed table of irregular forms, proper nouns and possessives. If it is not there, it goes
 * through an ordered list of suffix patterns, and the first pattern that matches decides how many
 * trailing characters to cut and what ending to add. The capitals of the input word are then
 * copied back onto the result. The table and the pattern list are static and built once when the
 * class loads.
 */
package com.evvavo.porterstemmer;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Singular {
	
	
	/**
	 * Maps a whole lowercased word to its singular. Only exact keys are found, so "shelves" is
	 * here but "bookshelves" must be handled by the rule table. A key that maps to itself stops
	 * the suffix rules from touching that word. The capacity of 1200 only sizes the map at first;
	 * HashMap grows past it if more entries are put.
	 */
	private static Map<String, String> wordnet = new HashMap<String, String>(1200);

	/**
	 * Plain vowels, without y.
	 */
	private static String V = "[aeiou]";
	/**
	 * Vowels with y. The VI VI rule needs two of these just before a final "es".
	 */
	private static String VI = "[aeiouy]";
	/**
	 * Consonants including y. The C-ies rule needs one of these just before "ies", so "cities" (t
	 * before "ies") becomes "city".
	 */
	private static String C = "[bcdfghjklmnpqrstvwxyz]";
	/**
	 * Consonants without y. The CX[cglsv]es and CX CX es rules use this class, so a y next to the
	 * "es" does not satisfy either rule.
	 */
	private static String CX = "[bcdfghjklmnpqrstvwxz]";
	/**
	 * Any doubled consonant, grouped as one capturing alternative.
	 */
	private static String CX2 = "(bb|cc|dd|ff|gg|hh|jj|kk|ll|mm|nn|pp|qq|rr|ss|tt|vv|ww|xx|zz)";
	/**
	 * Doubled f, s or z. The rule built on it cuts "es", so "dresses" matches "dre" + "ss" + "es"
	 * and loses two characters to give "dress".
	 */
	private static String CX2S = "(ff|ss|zz)";
	/**
	 * s, x, ch or sh. The S-es rule cuts only the final s, so "bases" becomes "base". Endings in
	 * ch or sh usually match the earlier two-consonant rule first: "churches" matches "ch" + "es"
	 * there and loses two characters to give "church".
	 */
	private static String S = "([sx]|([cs]h))";
	/**
	 * Any character except space, newline and underscore, so letters, digits, hyphens and
	 * apostrophes all count as part of a word. A+ in a rule demands at least one such character
	 * before the suffix, and A* allows none.
	 */
	private static String A = "[^ \n_]";
	/**
	 * Start of a word: no A character before it. The lists of words kept as they are begin with
	 * it, so "ideas" or "women" is not taken for "as" or "omen".
	 */
	private static String B = "(?<!" + A + ")";
	
	// Each rule: pattern, number of characters to remove, ending to append, plural suffix
	private static Object[][] regular_any = {
	{Pattern.compile("biases$"), 2, "", "s"},
	{Pattern.compile("biscotti$"), 1, "o", "s"},
	{Pattern.compile("bookshelves$"), 3, "f", "s"},
	{Pattern.compile("palazzi$"), 1, "o", "s"},
	{Pattern.compile("(beastie|brownie|cache|cadre|calorie|champagne|cologne|cookie|druggie|eaterie|emigre|emigree|employee|freebie|genre|kiddie|massacre|moonie|necktie|niche|prairie|softie|toothpaste|willie)(s)$"), 1, "", "s"},
	{Pattern.compile(B + "((" + A + "*" + "phobia" + ")|" + "academia|accompli|aegis|anemia|anorexia|anti|artemisia|ataxia|beatlemania|blini|cafeteria|capita|cognoscenti|coli|deli|dementia|downstairs|dyslexia|dystopia|encyclopedia|estancia|euphoria|euthanasia|fracas|fuss|gala|gorilla|gravitas|gi|habeas|haemophilia|hemophilia|hoopla|hubris|hula|hypoglycemia|ides|impatiens|informatics|intelligentsia|jacuzzi|kiwi|leukaemia|leukemia|mafia|magnolia|malaria|maquila|marginalia|megalomania|mercedes|militia|miniseries|mips|mufti|muni|olympics|pancreas|paranoia|pastoris|pastrami|pepperoni|pepsi|piroghi|pizzeria|plainclothes|pneumocystis|potpourri|proboscis|rabies|reggae|regimen|rigatoni|salmonella|samurai|sarsaparilla|semen|ski|sonata|spatula|stats|subtilis|sushi|tachyarrhythmia|tachycardia|tequila|tetris|thrips|throes|timpani|tsunami|vaccinia|vanilla)$")
	, 0, "", ""},	
	{Pattern.compile(B + "(acrobatics|alias|athletics|basics|betters|bifocals|bowels|briefs|checkers|denims|doldrums|dramatics|dungarees|ergonomics|genetics|gymnastics|hackles|haves|incidentals|ironworks|jinks|leavings|leftovers|logistics|makings|microelectronics|mores|oodles|pajamas|pampas|panties|payola|pickings|pliers|pi|ravings|reparations|rudiments|scads|splits|stays|subtitles|sunglasss|sweepstakes|tatters|toiletries|tongs|trivia|tweezers|vibes|waterworks|woolens)$"), 0, "", ""},
	{Pattern.compile("(biggie|bourgeoisie|brie|camaraderie|chinoiserie|coterie|doggie|genie|hippie|junkie|lingerie|moxie|preppie|rookie|yuppie)(s)$"), 1, "", "s"},
	{Pattern.compile("canvases$"), 2, "", "s"},
	{Pattern.compile("carcases$"), 2, "", "s"},
	{Pattern.compile("lenses$"), 2, "", "s"},
	{Pattern.compile("schizophrenia$"), 0, "", ""},
	{Pattern.compile("((" + A + "*" + "metre"  + ")|" +
	"(" + A + "*" + "litre" + ")|" +
	"(" + A + "+" + "ette" + ")|" +
	"acre|aussie|bronze|budgie|burnurn|canoe|carriageway|catastrophe|centre|cill|cliche|commie|coolie|curie|demesne|employee|evacuee|fibre|foe|headache|horde|magpie|manoeuvre|moggie|moustache|movie|nightie|oboe|programme|queue|sabre|shoe|sloe|sortie|taste|theatre|timbre|titre|umbrella|utopia|wiseacre|woe)(s)$")
	, 1, "", "s"},
	{
	Pattern.compile(B + "((" + A + "+" + "itis"  + ")|" +
	"abdomen|achimenes|acumen|afrikaans|alibi|alkali|amnesia|anaesthesia|aphis|aria|asbestos|asphyxia|atlas|axis|bedclothes|begonia|bias|bikini|calyptopis|cannula|cantharides|canvas|caries|chas|chamois|chaos|chili|chinchilla|christmas|confetti|contretemps|cornucopia|corps|cosmos|cupola|cyclamen|dais|debris|diabetes|diphtheria|dysphagia|encyclopaedia|ennui|escallonia|ethos|extremis|fella|ferris|flotilla|formula|forsythia|gallows|ganglia|gardenia|gas|gasworks|gondola|grata|guerrilla|haemophilia|hors|hovis|hustings|hysteria|inertia|innards|iris|isosceles|khaki|koala|lens|macaroni|manilla|mania|mantis|maquis|martini|matins|memorabilia|metropolis|minutiae|molasses|morphia|mortis|neurasthenia|normoglycaemia|nostalgia|omen|pantometria|parabola|paraphernalia|pastis|patella|patens|pathos|patois|pectoris|pelvis|peninsula|phantasmagoria|pharos|plumbites|pneumonia|polyuria|portcullis|pyrexia|regalia|rhinoceros|safari|salami|sari|saturnalia|series|spaghetti|specimen|species|submatrices|subtopia|suburbia|syphilis|tares|taxi|tennis|toccata|trellis|tripos|turps|tutti|umbrella|utopia|villa"
	+ ")$")
	, 0, "", ""},		
	{Pattern.compile(B + "(accoutrements|aerodynamics|aeronautics|aesthetics|algae|amends|ammonia|ancients|annals|antics|arrears|assizes|auspices|backwoods|bacteria|banns|barracks|baths|battlements|bellows|belongings|billiards|binoculars|bitters|blandishments|bleachers|blinkers|blues|breeches|brussels|clothes|clutches|commons|confines|contents|credentials|crossbones|crossroads|curia|damages|dealings|dentures|depths|devotions|diggings|doings|downs|droppings|dues|dynamics|earnings|eatables|eaves|economics|electrodynamics|electronics|entrails|environs|equities|ethics|eugenics|filings|finances|folks|footlights|fumes|furnishings|genitals|genitalia|goggles|goods|grits|groceries|grounds|handcuffs|headquarters|histrionics|hostilities|humanities|hydraulics|hysterics|illuminations|innings|italics|jeans|jitters|kinetics|knickers|kudos|latitudes|leggings|likes|linguistics|lodgings|loggerheads|mains|manners|mathematics|means|measles|media|memoirs|metaphysics|mews|mockers|morals|motions|munitions|news|nutria|nylons|oats|odds|oils|oilskins|optics|orthodontics|outskirts|overalls|overtones|pants|pantaloons|papers|paras|paratroops|particulars|pediatrics|phonemics|phonetics|physics|pincers|plastics|politics|proceeds|proceedings|prospects|provinces|provisions|pyjamas|races|rations|ravages|refreshments|regards|reinforcements|remains|respects|returns|riches|rights|savings|schizophrenia|scissors|seconds|semantics|senses|shades|shallows|shambles|shares|shivers|shorts|singles|skittles|slacks|soundings|specifics|spectacles|spoils|stamens|statics|statistics|stratums|summons|supplies|surroundings|suspenders|takings|teens|telecommunications|tenterhooks|thanks|theatricals|thermos|thermodynamics|tights|toils|tops|trades|trappings|travels|troops|tropics|trousers|tweeds|underpants|vapours|vicissitudes|vitals|volumes|wages|wanderings|wares|waters|whereabouts|whites|winnings|withers|woollens|workings|writings|yes)$"), 0, "", ""},

	{Pattern.compile("(boatie|bonhomie|clippie|creepie|dearie|droppie|gendarmerie|girlie|goalie|haddie|kookie|kyrie|lambie|lassie|marie|menagerie|pettie|reverie|snottie|sweetie)(s)$")
	, 1, "", "s"},
	
	{Pattern.compile(B + "(his|hers|theirs|ours|yours|as|its|this|during|something|nothing|anything|everything|(" + A + "+(us|ss|sis|eed)))$"),
	0, "", ""},
	{Pattern.compile(A + "*" + "men$"), 2, "an", "s"},
	{Pattern.compile(A + "*" + "wives$"), 3, "fe", "s"},
	{Pattern.compile(A + "+" + "zoa$"), 1, "on", "s"},
	{Pattern.compile(A + "+" + "iia$"), 2, "um", "s"},
	{Pattern.compile(A + "+" + "la$"), 1, "um", "s"},
	{Pattern.compile(A + "+" + "ae$"), 1, "", "s"},
	{Pattern.compile(A + "+" + "ata$"), 2, "", "s"},
	{Pattern.compile(A + "+" + "uses$"), 2, "", "s"},
	{Pattern.compile(A + "+" + CX2S + "es$"), 2, "", "es"},
	{Pattern.compile(A + "+" + "thes$"), 1, "", "s"},
	{Pattern.compile(A + "+" + CX + "[cglsv]" + "es$"), 1, "", "s"},
	{Pattern.compile(A + "+" + CX + CX + "es$"), 2, "", "es"},
	{Pattern.compile(A + "+" + VI + VI + "es$"), 2, "", "es"},
	{Pattern.compile(A + "+" + "xes$"), 2, "", "es"},
	{Pattern.compile(A + "+" + S + "es$"), 1, "", "s"},
	{Pattern.compile(A + "+" + C + "ies$"), 3, "y", "ies"},
	{Pattern.compile(A + "+" + "s$"), 1, "", "s"},
	};
	
	static {
		// Fills the lookup table when the class loads, before any static method can run. Keys
		// include plain plurals, possessives such as "thomas's" and "jeans'", and doubled plurals
		// such as "dallases". Values are the singular forms. Hyphenated keys such as
		// "brothers-in-law" can be reached because sentences are split only on spaces. If a key
		// were put twice, the later put would replace the earlier value.
		wordnet.put("addenda","addendum");
		wordnet.put("adieux","adieu");
		wordnet.put("aides-de-camp","aide-de-camp");
		wordnet.put("aliases","alias");
		wordnet.put("alkalies","alkali");
		wordnet.put("aloes","aloe");
		wordnet.put("amanuenses","amanuensis");
		wordnet.put("analyses","analysis");
		wordnet.put("anastomoses","anastomosis");
		wordnet.put("anthraces","anthrax");
		wordnet.put("antitheses","antithesis");
		wordnet.put("aphides","aphis");
		wordnet.put("apices","apex");
		wordnet.put("apotheoses","apotheosis");
		wordnet.put("appendices","appendix");
		wordnet.put("arboreta","arboretum");
		wordnet.put("areg","erg");
		wordnet.put("arterioscleroses","arteriosclerosis");
		wordnet.put("atlantes","atlas");
		wordnet.put("automata","automaton");
		wordnet.put("axises","axis");
		wordnet.put("bambini","bambino");
		wordnet.put("bandeaux","bandeau");
		wordnet.put("banditti","bandit");
		wordnet.put("bassi","basso");
		wordnet.put("beaux","beau");
		wordnet.put("beeves","beef");
		wordnet.put("bicepses","biceps");
		wordnet.put("bijoux","bijou");
		wordnet.put("billets-doux","billet-doux");
		wordnet.put("boraces","borax");
		wordnet.put("bossies","boss");
		wordnet.put("brainchildren","brainchild");
		wordnet.put("brethren","brother");
		wordnet.put("brothers-in-law","brother-in-law");
		wordnet.put("buckteeth","bucktooth");
		wordnet.put("bunde","bund");
		wordnet.put("bureaux","bureau");
		// The rules would read "busses" as doubled s plus "es" and give "buss", so this entry
		// supplies "bus".
		wordnet.put("busses","bus");
		wordnet.put("calves","calf");
		wordnet.put("calyces","calyx");
		wordnet.put("candelabra","candelabrum");
		wordnet.put("capricci","capriccio");
		wordnet.put("caribous","caribou");
		wordnet.put("carides","caryatid");
		wordnet.put("catalyses","catalysis");
		wordnet.put("cerebra","cerebrum");
		wordnet.put("cervices","cervix");
		wordnet.put("chateaux","chateau");
		wordnet.put("cherubim","cherub");
		wordnet.put("children","child");
		wordnet.put("chillies","chilli");
		wordnet.put("chrysalides","chrysalis");
		wordnet.put("chrysalises","chrysalis");
		wordnet.put("ciceroni","cicerone");
		wordnet.put("cloverleaves","cloverleaf");
		wordnet.put("coccyges","coccyx");
		wordnet.put("codices","codex");
		// Without this entry the la rule would cut one character from "cola" and add "um", giving
		// "colum".
		wordnet.put("cola","colon");
		wordnet.put("colloquies","colloquy");
		wordnet.put("colones","colon");
		wordnet.put("concertanti","concertante");
		wordnet.put("concerti","concerto");
		wordnet.put("concertini","concertino");
		wordnet.put("conquistadores","conquistador");
		wordnet.put("contralti","contralto");
		wordnet.put("corpora","corpus");
		wordnet.put("corrigenda","corrigendum");
		wordnet.put("cortices","cortex");
		wordnet.put("cosmoses","cosmos");
		wordnet.put("crescendi","crescendo");
		wordnet.put("crises","crisis");
		wordnet.put("criteria","criterion");
		wordnet.put("cruces","crux");
		wordnet.put("culs-de-sac","cul-de-sac");
		wordnet.put("cyclopes","cyclops");
		wordnet.put("cyclopses","cyclops");
		// Without this entry the ata rule would take "d" as A+ and cut two characters, giving "da"
		// instead of "datum".
		wordnet.put("data","datum");
		wordnet.put("daughters-in-law","daughter-in-law");
		wordnet.put("desiderata","desideratum");
		wordnet.put("diaereses","diaeresis");
		wordnet.put("diaerses","diaeresis");
		wordnet.put("diagnoses","diagnosis");
		wordnet.put("dialyses","dialysis");
		wordnet.put("diathses","diathesis");
		wordnet.put("dicta","dictum");
		wordnet.put("diereses","dieresis");
		wordnet.put("dilettantes","dilettante");
		wordnet.put("dilettanti","dilettante");
		wordnet.put("divertimenti","divertimento");
		wordnet.put("dogteeth","dogtooth");
		wordnet.put("dormice","dormouse");
		wordnet.put("dryades","dryad");
		wordnet.put("dui","duo");
		wordnet.put("5636cca4","5636cca4");
		wordnet.put("7b338269","7b338269");
		wordnet.put("duona","duodenum");
		wordnet.put("duonas","duodenum");
		wordnet.put("dwarves","dwarf");
		wordnet.put("eisteddfodau","eisteddfod");
		wordnet.put("ellipses","ellipsis");
		wordnet.put("elves","elf");
		wordnet.put("emphases","emphasis");
		wordnet.put("epicentres","epicentre");
		wordnet.put("epiglottides","epiglottis");
		wordnet.put("epiglottises","epiglottis");
		wordnet.put("errata","erratum");
		wordnet.put("exegeses","exegesis");
		wordnet.put("eyeteeth","eyetooth");
		wordnet.put("fathers-in-law","father-in-law");
		wordnet.put("feet","foot");
		wordnet.put("fellaheen","fellah");
		wordnet.put("fellahin","fellah");
		wordnet.put("femora","femur");
		wordnet.put("fezzes","fez");
		wordnet.put("flagstaves","flagstaff");
		wordnet.put("flambeaux","flambeau");
		wordnet.put("flatfeet","flatfoot");
		wordnet.put("fleurs-de-lis","fleur-de-lis");
		wordnet.put("fleurs-de-lys","fleur-de-lys");
		wordnet.put("flyleaves","flyleaf");
		wordnet.put("fora","forum");
		wordnet.put("forcipes","forceps");
		wordnet.put("forefeet","forefoot");
		wordnet.put("fulcra","fulcrum");
		wordnet.put("gallowses","gallows");
		wordnet.put("gases","gas");
		wordnet.put("gasses","gas");
		wordnet.put("gateaux","gateau");
		wordnet.put("geese","goose");
		wordnet.put("gemboks","gemsbok");
		wordnet.put("genera","genus");
		wordnet.put("geneses","genesis");
		wordnet.put("gentlemen-at-arms","gentleman-at-arms");
		wordnet.put("gestalten","gestalt");
		wordnet.put("giraffes","giraffe");
		wordnet.put("glissandi","glissando");
		wordnet.put("glottides","glottis");
		wordnet.put("glottises","glottis");
		wordnet.put("godchildren","godchild");
		wordnet.put("goings-over","going-over");
		wordnet.put("grandchildren","grandchild");
		wordnet.put("halves","half");
		wordnet.put("hangers-on","hanger-on");
		wordnet.put("helices","helix");
		wordnet.put("hooves","hoof");
		wordnet.put("hosen","hose");
		wordnet.put("hypnoses","hypnosis");
		wordnet.put("hypotheses","hypothesis");
		wordnet.put("iambi","iamb");
		wordnet.put("ibices","ibex");
		wordnet.put("ibises","ibis");
		wordnet.put("impedimenta","impediment");
		wordnet.put("indices","index");
		wordnet.put("intagli","intaglio");
		wordnet.put("intermezzi","intermezzo");
		wordnet.put("interregna","interregnum");
		wordnet.put("irides","iris");
		wordnet.put("irises","iris");
		wordnet.put("jacks-in-the-box","jack-in-the-box");
		wordnet.put("kibbutzim","kibbutz");
		wordnet.put("knives","knife");
		wordnet.put("kohlrabies","kohlrabi");
		wordnet.put("kronen","krone");
		wordnet.put("kroner","krone");
		wordnet.put("kronur","krona");
		wordnet.put("kylikes","kylix");
		wordnet.put("ladies-in-waiting","lady-in-waiting");
		wordnet.put("larynges","larynx");
		wordnet.put("latices","latex");
		wordnet.put("leges","lex");
		wordnet.put("libretti","libretto");
		wordnet.put("lire","lira");
		wordnet.put("lives","life");
		wordnet.put("loaves","loaf");
		wordnet.put("loggie","loggia");
		wordnet.put("lustra","lustre");
		wordnet.put("lyings-in","lying-in");
		wordnet.put("macaronies","macaroni");
		wordnet.put("maestri","maestro");
		wordnet.put("mantes","mantis");
		wordnet.put("mantises","mantis");
		wordnet.put("markkaa","markka");
		wordnet.put("marquises","marquis");
		wordnet.put("masters-at-arms","master-at-arms");
		wordnet.put("matrices","matrix");
		wordnet.put("matzoth","matzo");
		wordnet.put("mausolea","mausoleum");
		wordnet.put("maxima","maximum");
		wordnet.put("meioses","meiosis");
		wordnet.put("memoranda","memorandum");
		wordnet.put("men-at-arms","man-at-arms");
		wordnet.put("men-o\'-war","man-of-war");
		wordnet.put("men-of-war","man-of-war");
		wordnet.put("menservants","manservant");
		wordnet.put("mesdemoiselles","mademoiselle");
		wordnet.put("messieurs","monsieur");
		wordnet.put("metamorphoses","metamorphosis");
		wordnet.put("metatheses","metathesis");
		wordnet.put("metempsychoses","metempsychosis");
		wordnet.put("metropolises","metropolis");
		wordnet.put("mice","mouse");
		wordnet.put("milieux","milieu");
		wordnet.put("minima","minimum");
		wordnet.put("momenta","momentum");
		// The C-ies rule would turn "monies" into "mony"; this entry gives "money".
		wordnet.put("monies","money");
		wordnet.put("monsignori","monsignor");
		wordnet.put("mooncalves","mooncalf");
		wordnet.put("mothers-in-law","mother-in-law");
		wordnet.put("naiades","naiad");
		wordnet.put("necropoleis","necropolis");
		wordnet.put("necropolises","necropolis");
		wordnet.put("nemeses","nemesis");
		wordnet.put("neuroses","neurosis");
		wordnet.put("novelle","novella");
		wordnet.put("oases","oasis");
		wordnet.put("obloquies","obloquy");
		wordnet.put("octahedra","octahedron");
		wordnet.put("optima","optimum");
		wordnet.put("ora","os");
		wordnet.put("ossa","os");
		wordnet.put("oxen","ox");
		wordnet.put("paralyses","paralysis");
		wordnet.put("parentheses","parenthesis");
		wordnet.put("paris-mutuels","pari-mutuel");
		wordnet.put("pastorali","pastorale");
		wordnet.put("patresfamilias","paterfamilias");
		wordnet.put("pease","pea");
		wordnet.put("pekingese","pekinese");
		wordnet.put("pelves","pelvis");
		wordnet.put("pelvises","pelvis");
		wordnet.put("pence","penny");
		wordnet.put("penes","penis");
		wordnet.put("penises","penis");
		wordnet.put("penknives","penknife");
		wordnet.put("perihelia","perihelion");
		wordnet.put("pfennige","pfennig");
		wordnet.put("pharynges","pharynx");
		wordnet.put("phenomena","phenomenon");
		wordnet.put("philodendra","philodendron");
		wordnet.put("pieds-a-terre","pied-a-terre");
		wordnet.put("pineta","pinetum");
		wordnet.put("plateaux","plateau");
		wordnet.put("plena","plenum");
		wordnet.put("pocketknives","pocketknife");
		wordnet.put("portmanteaux","portmanteau");
		wordnet.put("potlies","potbelly");
		wordnet.put("praxes","praxis");
		wordnet.put("pos","pos");
		wordnet.put("praxises","praxis");
		wordnet.put("proboscides","proboscis");
		wordnet.put("proboscises","proboscis");
		wordnet.put("prostheses","prosthesis");
		// The zoa rule would cut "a" and add "on", giving "protozoon"; this entry gives
		// "protozoan".
		wordnet.put("protozoa","protozoan");
		wordnet.put("pudenda","pudendum");
		wordnet.put("putti","putto");
		wordnet.put("quanta","quantum");
		wordnet.put("quarterstaves","quarterstaff");
		// The doubled-z rule would cut only "es" and leave "quizz"; this entry gives "quiz".
		wordnet.put("quizzes","quiz");
		wordnet.put("reales","real");
		wordnet.put("recta","rectum");
		wordnet.put("referenda","referendum");
		wordnet.put("reis","real");
		wordnet.put("rhinoceroses","rhinoceros");
		wordnet.put("roes","roe");
		wordnet.put("rssnews","rssnews");
		wordnet.put("rondeaux","rondeau");
		wordnet.put("rostra","rostrum");
		wordnet.put("runners-up","runner-up");
		wordnet.put("sancta","sanctum");
		wordnet.put("sawboneses","sawbones");
		wordnet.put("scarves","scarf");
		wordnet.put("scherzi","scherzo");
		wordnet.put("scleroses","sclerosis");
		wordnet.put("scrota","scrotum");
		wordnet.put("secretaries-general","secretary-general");
		wordnet.put("selves","self");
		wordnet.put("sera","serum");
		wordnet.put("seraphim","seraph");
		wordnet.put("sheaves","sheaf");
		wordnet.put("shelves","shelf");
		wordnet.put("simulacra","simulacrum");
		wordnet.put("sisters-in-law","sister-in-law");
		wordnet.put("soli","solo");
		wordnet.put("soliloquies","soliloquy");
		wordnet.put("sons-in-law","son-in-law");
		wordnet.put("spectra","spectrum");
		wordnet.put("sphinges","sphinx");
		wordnet.put("splayfeet","splayfoot");
		wordnet.put("sputa","sputum");
		wordnet.put("stamina","stamen");
		wordnet.put("stelae","stele");
		wordnet.put("stepchildren","stepchild");
		wordnet.put("sterna","sternum");
		wordnet.put("strata","stratum");
		wordnet.put("stretti","stretto");
		wordnet.put("summonses","summons");
		wordnet.put("swamies","swami");
		wordnet.put("swathes","swathe");
		wordnet.put("synopses","synopsis");
		wordnet.put("syntheses","synthesis");
		wordnet.put("tableaux","tableau");
		wordnet.put("taxies","taxi");
		wordnet.put("teeth","tooth");
		wordnet.put("tempi","tempo");
		wordnet.put("tenderfeet","tenderfoot");
		wordnet.put("testes","testis");
		wordnet.put("theses","thesis");
		wordnet.put("thieves","thief");
		wordnet.put("thoraces","thorax");
		wordnet.put("titmice","titmouse");
		wordnet.put("tootses","toots");
		wordnet.put("torsi","torso");
		wordnet.put("tricepses","triceps");
		wordnet.put("triumviri","triumvir");
		wordnet.put("trousseaux","trousseau");
		wordnet.put("turves","turf");
		wordnet.put("tympana","tympanum");
		wordnet.put("ultimata","ultimatum");
		wordnet.put("vacua","vacuum");
		wordnet.put("vertices","vertex");
		wordnet.put("vertigines","vertigo");
		wordnet.put("virtuosi","virtuoso");
		wordnet.put("vortices","vortex");
		wordnet.put("wagons-lits","wagon-lit");
		wordnet.put("weirdies","weirdie");
		wordnet.put("werewolves","werewolf");
		wordnet.put("wharves","wharf");
		wordnet.put("whippers-in","whipper-in");
		wordnet.put("wolves","wolf");
		wordnet.put("woodlice","woodlouse");
		wordnet.put("yogin","yogi");
		wordnet.put("zombies","zombie");
		wordnet.put("vegas","vegas");
		// None of the "es" rules fit "toes" after a consonant-vowel pair, so the final trailing-s
		// rule would give "tomatoe"; this entry gives "tomato".
		wordnet.put("tomatoes","tomato");
		wordnet.put("potatoes","potato");
		wordnet.put("asia","asia");
		wordnet.put("media","media");
		wordnet.put("Media","Media");
		wordnet.put("california","california");
		// Without this entry "leaves" falls through every "es" rule to the trailing-s rule and
		// becomes "leave" rather than "leaf".
		wordnet.put("leaves","leaf");
		wordnet.put("acme","acme");
		wordnet.put("gloria","gloria");
		wordnet.put("mini","mini");
		wordnet.put("doggies","doggy");
		wordnet.put("briefs","brief");
		wordnet.put("wives","wife");
		wordnet.put("johannes","johannes");
		wordnet.put("tops","top");
		// "deadeyes" ends in "ey" + "es", which matches the VI VI es rule and would lose two
		// characters to give "deadey"; this entry gives "deadeye".
		wordnet.put("deadeyes","deadeye");
		wordnet.put("eyes","eye");
		wordnet.put("alumnae","alumnus");
		wordnet.put("acropolis","acropolis");
		wordnet.put("metropolis","metropolis");
		wordnet.put("stamens","stamen");
		wordnet.put("dallas's","dallas");
		wordnet.put("loises","lois");
		wordnet.put("jeans'","jean");
		wordnet.put("kilbirnies'","kilbirnie");
		wordnet.put("dives's","dives");
		wordnet.put("blaenauffestiniog's","blaenau");
		wordnet.put("massachusettses","massachusetts");
		wordnet.put("marseilles's","marseilles");
		wordnet.put("marses","mars");
		wordnet.put("cowes's","cowes");
		wordnet.put("midlandses'","midlands");
		wordnet.put("devizeses","devizes");
		wordnet.put("leweses'","lewes");
		wordnet.put("janies'","janie");
		wordnet.put("largs","largs");
		wordnet.put("valencienneses'","valenciennes");
		wordnet.put("tbilisis'","tbilisi");
		wordnet.put("hughies","hughie");
		wordnet.put("varanasis'","varanasi");
		wordnet.put("perus","peru");
		wordnet.put("maudies","maudie");
		wordnet.put("elderslies'","elderslie");
		wordnet.put("cannes","cannes");
		wordnet.put("galashielses'","galashiels");
		wordnet.put("curries'","currie");
		// The rules would only cut the final s of "thomas's", leaving "thomas'"; possessive keys
		// like this one give the bare name.
		wordnet.put("thomas's","thomas");
		wordnet.put("ernies'","ernie");
		wordnet.put("sittingbournes","sittingbourne");
		// Without this self-mapping, "thomas" has no keep-list match and the trailing-s rule would
		// give "thoma". The same holds for "texas" and similar names mapped to themselves.
		wordnet.put("thomas","thomas");
		wordnet.put("arties'","artie");
		wordnet.put("prestonpans's","prestonpans");
		wordnet.put("peebles's","peebles");
		wordnet.put("douglases","douglas");
		wordnet.put("eddies","eddie");
		wordnet.put("arkansases'","arkansas");
		wordnet.put("orleans","orleans");
		wordnet.put("deses","des");
		wordnet.put("axarhus's","aarhus");
		wordnet.put("eccleses","eccles");
		wordnet.put("caracas's","caracas");
		wordnet.put("powyses","powys");
		wordnet.put("limoges","limoges");
		wordnet.put("santos","santos");
		wordnet.put("wombournes'","wombourne");
		wordnet.put("newmains's","newmains");
		wordnet.put("massachusetts","massachusetts");
		wordnet.put("powyses'","powys");
		wordnet.put("zimbabwes'","zimbabwe");
		wordnet.put("bahamas","bahamas");
		wordnet.put("blaenauffestiniog","blaenau");
		wordnet.put("dennis's","dennis");
		wordnet.put("brugeses","bruges");
		wordnet.put("wimbournes'","wimbourne");
		wordnet.put("viviennes","vivienne");
		wordnet.put("milngavies","milngavie");
		wordnet.put("almaata","alma");
		wordnet.put("arieses'","aries");
		wordnet.put("boris's","boris");
		wordnet.put("grimethorpes","grimethorpe");
		wordnet.put("inveruries'","inverurie");
		wordnet.put("wombournes","wombourne");
		wordnet.put("bournes","bourne");
		wordnet.put("nicholas","nicholas");
		wordnet.put("gileses'","giles");
		wordnet.put("netherlands","netherlands");
		wordnet.put("texases'","texas");
		wordnet.put("sevenoakses","sevenoaks");
		wordnet.put("dallas","dallas");
		wordnet.put("rheims's","rheims");
		wordnet.put("agnes's","agnes");
		wordnet.put("debbies","debbie");
		wordnet.put("bakus'","baku");
		wordnet.put("marskes'","marske");
		wordnet.put("leses'","les");
		wordnet.put("lewises'","lewis");
		wordnet.put("mars","mars");
		wordnet.put("blaenau-ffestiniog","blaenau");
		wordnet.put("ellies'","ellie");
		wordnet.put("gladys's","gladys");
		wordnet.put("mavis","mavis");
		wordnet.put("almaatas","alma");
		wordnet.put("rosalies'","rosalie");
		wordnet.put("canneses","cannes");
		wordnet.put("marseilles","marseilles");
		wordnet.put("hughies'","hughie");
		wordnet.put("bournes'","bourne");
		wordnet.put("pontardulais's","pontardulais");
		wordnet.put("perus'","peru");
		wordnet.put("marjories","marjorie");
		wordnet.put("parises'","paris");
		wordnet.put("mavises'","mavis");
		wordnet.put("sophies'","sophie");
		wordnet.put("seychelles","seychelles");
		wordnet.put("dday","d");
		wordnet.put("tunis's","tunis");
		wordnet.put("buckies'","buckie");
		wordnet.put("eastbournes'","eastbourne");
		wordnet.put("bremen's","bremen");
		wordnet.put("wares'","ware");
		wordnet.put("indianapolises","indianapolis");
		wordnet.put("beccles's","beccles");
		wordnet.put("borderses'","borders");
		wordnet.put("leweses","lewes");
		wordnet.put("wycombes'","wycombe");
		wordnet.put("alma-ata's","alma");
		wordnet.put("powys","powys");
		wordnet.put("downs'","down");
		wordnet.put("gerties","gertie");
		wordnet.put("maecenas's","maecenas");
		wordnet.put("triestes'","trieste");
		wordnet.put("winnies'","winnie");
		wordnet.put("indianapolis","indianapolis");
		wordnet.put("rosies'","rosie");
		wordnet.put("chengtus'","chengtu");
		wordnet.put("louis","louis");
		wordnet.put("eccles","eccles");
		wordnet.put("lausannes'","lausanne");
		wordnet.put("lyons","lyons");
		wordnet.put("madrases'","madras");
		wordnet.put("phyllis","phyllis");
		wordnet.put("kilbirnies","kilbirnie");
		wordnet.put("orleanses'","orleans");
		wordnet.put("valenciennes's","valenciennes");
		wordnet.put("galashiels's","galashiels");
		wordnet.put("rosies","rosie");
		wordnet.put("natalies'","natalie");
		wordnet.put("shottses","shotts");
		wordnet.put("larnes","larne");
		wordnet.put("dallases'","dallas");
		wordnet.put("miles's","miles");
		wordnet.put("ursula","ursula");
		wordnet.put("newmainses'","newmains");
		wordnet.put("des","des");
		wordnet.put("ystradgynlaises","ystradgynlais");
		wordnet.put("glenrotheses","glenrothes");
		wordnet.put("marjories'","marjorie");
		wordnet.put("annes","anne");
		wordnet.put("shottses'","shotts");
		wordnet.put("indies's","indies");
		wordnet.put("illinois","illinois");
		wordnet.put("leses","les");
		wordnet.put("lewises","lewis");
		wordnet.put("borders's","borders");
		wordnet.put("burgos","burgos");
		wordnet.put("madras's","madras");
		wordnet.put("napleses","naples");
		wordnet.put("amienses'","amiens");
		wordnet.put("susies'","susie");
		wordnet.put("achilleses'","achilles");
		wordnet.put("hadeses'","hades");
		wordnet.put("francis","francis");
		wordnet.put("tunis","tunis");
		wordnet.put("giles","giles");
		wordnet.put("loises'","lois");
		wordnet.put("eiches'","eiche");
		wordnet.put("oakengates's","oakengates");
		wordnet.put("honduras's","honduras");
		wordnet.put("hernes'","herne");
		wordnet.put("maudies'","maudie");
		wordnet.put("minneapolis","minneapolis");
		wordnet.put("memphis's","memphis");
		wordnet.put("babses'","babs");
		wordnet.put("chris","chris");
		wordnet.put("georgies'","georgie");
		wordnet.put("dumfrieses'","dumfries");
		wordnet.put("damocleses","damocles");
		wordnet.put("napleses'","naples");
		wordnet.put("minneapolises","minneapolis");
		wordnet.put("sauchies'","sauchie");
		wordnet.put("bessies'","bessie");
		wordnet.put("larnes'","larne");
		wordnet.put("baths","bath");
		wordnet.put("sophies","sophie");
		wordnet.put("dallases","dallas");
		wordnet.put("eiches","eiche");
		wordnet.put("julies","julie");
		wordnet.put("diveses","dives");
		wordnet.put("airdries","airdrie");
		wordnet.put("somercotes","somercotes");
		wordnet.put("laoses'","laos");
		wordnet.put("clownes","clowne");
		wordnet.put("marseilleses","marseilles");
		wordnet.put("coweses","cowes");
		wordnet.put("gerties'","gertie");
		wordnet.put("maecenases'","maecenas");
		wordnet.put("widneses'","widnes");
		wordnet.put("achilles","achilles");
		wordnet.put("hades","hades");
		wordnet.put("zimbabwes","zimbabwe");
		wordnet.put("giles's","giles");
		wordnet.put("hastings","hastings");
		wordnet.put("eaglescliffes'","eaglescliffe");
		wordnet.put("isabella's","isabella");
		wordnet.put("dives","dives");
		wordnet.put("athens's","athens");
		wordnet.put("isabella","isabella");
		wordnet.put("thomases","thomas");
		wordnet.put("colnes","colne");
		wordnet.put("sevenoakses'","sevenoaks");
		wordnet.put("mileses'","miles");
		wordnet.put("athenses'","athens");
		wordnet.put("seychelleses","seychelles");
		wordnet.put("almaatas'","alma");
		wordnet.put("chrises'","chris");
		wordnet.put("radcliffes'","radcliffe");
		wordnet.put("totneses'","totnes");
		wordnet.put("charles","charles");
		wordnet.put("leeds's","leeds");
		wordnet.put("james","james");
		wordnet.put("prestonpanses","prestonpans");
		wordnet.put("peebleses","peebles");
		wordnet.put("deirdres'","deirdre");
		wordnet.put("les","les");
		wordnet.put("lewis","lewis");
		wordnet.put("katies'","katie");
		wordnet.put("axarhuses","aarhus");
		wordnet.put("pontardulais","pontardulais");
		wordnet.put("milngavies'","milngavie");
		wordnet.put("hastingses","hastings");
		wordnet.put("prestonpans","prestonpans");
		wordnet.put("caracases","caracas");
		wordnet.put("bernies","bernie");
		wordnet.put("d-days'","d");
		wordnet.put("blairgowries","blairgowrie");
		wordnet.put("arkansas","arkansas");
		wordnet.put("alicantes","alicante");
		wordnet.put("dday's","d");
		wordnet.put("memphis","memphis");
		wordnet.put("ursula's","ursula");
		wordnet.put("newmainses","newmains");
		wordnet.put("oakengates","oakengates");
		wordnet.put("douglas's","douglas");
		wordnet.put("nicholases'","nicholas");
		wordnet.put("borders","borders");
		wordnet.put("blaenauffestiniogs","blaenau");
		wordnet.put("annies","annie");
		wordnet.put("daphnes","daphne");
		wordnet.put("james's","james");
		wordnet.put("cambournes","cambourne");
		wordnet.put("carnousties","carnoustie");
		wordnet.put("stephanies","stephanie");
		wordnet.put("lyonses'","lyons");
		wordnet.put("des's","des");
		wordnet.put("charybdises'","charybdis");
		wordnet.put("bella's","bella");
		wordnet.put("blaenauffestiniogs'","blaenau");
		wordnet.put("bishopbriggs","bishopbriggs");
		wordnet.put("ozzies","ozzie");
		wordnet.put("morecambes'","morecambe");
		wordnet.put("eccles's","eccles");
		wordnet.put("joannes'","joanne");
		wordnet.put("dennises","dennis");
		wordnet.put("powys's","powys");
		wordnet.put("annes'","anne");
		wordnet.put("boris","boris");
		wordnet.put("ollies","ollie");
		wordnet.put("turkus'","turku");
		wordnet.put("mamies","mamie");
		wordnet.put("achilleses","achilles");
		wordnet.put("hadeses","hades");
		wordnet.put("borises'","boris");
		wordnet.put("laoses","laos");
		wordnet.put("denis's","denis");
		wordnet.put("borises","boris");
		wordnet.put("limogeses","limoges");
		wordnet.put("guatemala's","guatemala");
		wordnet.put("thomases'","thomas");
		wordnet.put("colnes'","colne");
		wordnet.put("bedwas's","bedwas");
		wordnet.put("pamela","pamela");
		wordnet.put("beaumaris's","beaumaris");
		wordnet.put("elderslies","elderslie");
		wordnet.put("aries","aries");
		wordnet.put("canneses'","cannes");
		wordnet.put("lens'","len");
		wordnet.put("ellies","ellie");
		wordnet.put("texas's","texas");
		wordnet.put("bruges's","bruges");
		wordnet.put("annies'","annie");
		wordnet.put("buckies","buckie");
		wordnet.put("wycombes","wycombe");
		wordnet.put("margies'","margie");
		wordnet.put("natalies","natalie");
		wordnet.put("lagos","lagos");
		wordnet.put("miles","miles");
		wordnet.put("grimethorpes'","grimethorpe");
		wordnet.put("golbournes'","golbourne");
		wordnet.put("taegus","taegu");
		wordnet.put("charybdises","charybdis");
		wordnet.put("skelmanthorpes'","skelmanthorpe");
		wordnet.put("indies","indies");
		wordnet.put("rheimses","rheims");
		wordnet.put("jackies'","jackie");
		wordnet.put("agneses","agnes");
		wordnet.put("haitis'","haiti");
		wordnet.put("anguilla","anguilla");
		wordnet.put("agnes","agnes");
		wordnet.put("frankies","frankie");
		wordnet.put("ashbournes'","ashbourne");
		wordnet.put("oakengateses'","oakengates");
		wordnet.put("syracuses'","syracuse");
		wordnet.put("arkansases","arkansas");
		wordnet.put("frances's","frances");
		wordnet.put("pamela's","pamela");
		wordnet.put("orleanses","orleans");
		wordnet.put("amienses","amiens");
		wordnet.put("gladyses","gladys");
		wordnet.put("hondurases'","honduras");
		wordnet.put("sevenoaks's","sevenoaks");
		wordnet.put("daphnes'","daphne");
		wordnet.put("lyonses","lyons");
		wordnet.put("joannes","joanne");
		wordnet.put("sherbournes'","sherbourne");
		wordnet.put("doris","doris");
		wordnet.put("pontardulaises","pontardulais");
		wordnet.put("connies","connie");
		wordnet.put("paula","paula");
		wordnet.put("amiens","amiens");
		wordnet.put("bishopbriggs's","bishopbriggs");
		wordnet.put("dessaus'","dessau");
		wordnet.put("tbilisis","tbilisi");
		wordnet.put("d-day","d");
		wordnet.put("jameses'","james");
		wordnet.put("sauchies","sauchie");
		wordnet.put("priscilla","priscilla");
		wordnet.put("skelmanthorpes","skelmanthorpe");
		wordnet.put("cannes's","cannes");
		wordnet.put("whites'","white");
		wordnet.put("paris","paris");
		wordnet.put("wellses'","wells");
		wordnet.put("rheimses'","rheims");
		wordnet.put("ilfracombes","ilfracombe");
		wordnet.put("bruges","bruges");
		wordnet.put("devizeses'","devizes");
		wordnet.put("indianapolises'","indianapolis");
		wordnet.put("waleses'","wales");
		wordnet.put("yemen","yemen");
		wordnet.put("prus","pru");
		wordnet.put("wimbournes","wimbourne");
		wordnet.put("arieses","aries");
		wordnet.put("florries'","florrie");
		wordnet.put("parises","paris");
		wordnet.put("madras","madras");
		wordnet.put("melcombes'","melcombe");
		wordnet.put("shotts","shotts");
		wordnet.put("freddies","freddie");
		wordnet.put("tunises","tunis");
		wordnet.put("babses","babs");
		wordnet.put("dorises'","doris");
		wordnet.put("katies","katie");
		wordnet.put("d-days","d");
		wordnet.put("philippineses'","philippines");
		wordnet.put("sherbournes","sherbourne");
		wordnet.put("whites","white");
		wordnet.put("doris's","doris");
		wordnet.put("scunthorpes'","scunthorpe");
		wordnet.put("beccleses","beccles");
		wordnet.put("limogeses'","limoges");
		wordnet.put("santoses","santos");
		wordnet.put("janies","janie");
		wordnet.put("curries","currie");
		wordnet.put("skopjes","skopje");
		wordnet.put("blaenau-ffestiniogs","blaenau");
		wordnet.put("berties","bertie");
		wordnet.put("charlies'","charlie");
		wordnet.put("agneses'","agnes");
		wordnet.put("lagoses","lagos");
		wordnet.put("bessies","bessie");
		wordnet.put("maecenases","maecenas");
		wordnet.put("nicola","nicola");
		wordnet.put("suzannes","suzanne");
		wordnet.put("beddaus","beddau");
		wordnet.put("chases'","chas");
		wordnet.put("peebles","peebles");
		wordnet.put("wells","wells");
		wordnet.put("vasteras","vasteras");
		wordnet.put("indianapolis's","indianapolis");
		wordnet.put("cambournes'","cambourne");
		wordnet.put("chases","chas");
		wordnet.put("barbados","barbados");
		wordnet.put("srinivas","srinivas");
		wordnet.put("jeans","jean");
		wordnet.put("bedwases'","bedwas");
		wordnet.put("carnousties'","carnoustie");
		wordnet.put("lewes's","lewes");
		wordnet.put("kansas's","kansas");
		wordnet.put("axarhuses'","aarhus");
		wordnet.put("wales","wales");
		wordnet.put("maecenas","maecenas");
		wordnet.put("francis's","francis");
		wordnet.put("deses'","des");
		wordnet.put("priscilla's","priscilla");
		wordnet.put("morecambes","morecambe");
		wordnet.put("charlottes'","charlotte");
		wordnet.put("louis's","louis");
		wordnet.put("beaumarises'","beaumaris");
		wordnet.put("ronnies'","ronnie");
		wordnet.put("pisceses'","pisces");
		wordnet.put("carries","carrie");
		wordnet.put("joanies","joanie");
		wordnet.put("millies","millie");
		wordnet.put("netherlandses","netherlands");
		wordnet.put("valencienneses","valenciennes");
		wordnet.put("galashielses","galashiels");
		wordnet.put("bremen","bremen");
		wordnet.put("stephanies'","stephanie");
		wordnet.put("triestes","trieste");
		wordnet.put("somercoteses","somercotes");
		wordnet.put("hastingses'","hastings");
		wordnet.put("thornes","thorne");
		wordnet.put("venezuela's","venezuela");
		wordnet.put("mileses","miles");
		wordnet.put("radcliffes","radcliffe");
		wordnet.put("totnes's","totnes");
		wordnet.put("devizes","devizes");
		wordnet.put("galashiels","galashiels");
		wordnet.put("golbournes","golbourne");
		wordnet.put("syracuses","syracuse");
		wordnet.put("gladys","gladys");
		wordnet.put("sevilla's","sevilla");
		wordnet.put("kitakyushus'","kitakyushu");
		wordnet.put("ilfracombes'","ilfracombe");
		wordnet.put("yvonnes'","yvonne");
		wordnet.put("indieses'","indies");
		wordnet.put("jeanies","jeanie");
		wordnet.put("bahamases","bahamas");
		wordnet.put("chrissies","chrissie");
		wordnet.put("debbies'","debbie");
		wordnet.put("cleethorpes's","cleethorpes");
		wordnet.put("axarhus","aarhus");
		wordnet.put("eastbournes","eastbourne");
		wordnet.put("laos","laos");
		wordnet.put("burgoses'","burgos");
		wordnet.put("shotts's","shotts");
		wordnet.put("eaglescliffes","eaglescliffe");
		wordnet.put("chris's","chris");
		wordnet.put("pontardulaises'","pontardulais");
		wordnet.put("angies'","angie");
		wordnet.put("florries","florrie");
		wordnet.put("pisces","pisces");
		wordnet.put("sittingbournes'","sittingbourne");
		wordnet.put("ystradgynlais","ystradgynlais");
		wordnet.put("indieses","indies");
		wordnet.put("connies'","connie");
		wordnet.put("angies","angie");
		wordnet.put("alma-atas'","alma");
		wordnet.put("frankies'","frankie");
		wordnet.put("charles's","charles");
		wordnet.put("charleses'","charles");
		wordnet.put("maggies'","maggie");
		wordnet.put("rennes's","rennes");
		wordnet.put("naurus","nauru");
		wordnet.put("ystradgynlais's","ystradgynlais");
		wordnet.put("borderses","borders");
		wordnet.put("downs","down");
		wordnet.put("beccleses'","beccles");
		wordnet.put("madrases","madras");
		wordnet.put("julies'","julie");
		wordnet.put("glenrothes's","glenrothes");
		wordnet.put("largses'","largs");
		wordnet.put("oakengateses","oakengates");
		wordnet.put("ashbournes","ashbourne");
		wordnet.put("hondurases","honduras");
		wordnet.put("jeanies'","jeanie");
		wordnet.put("baths'","bath");
		wordnet.put("anguilla's","anguilla");
		wordnet.put("varanasis","varanasi");
		wordnet.put("memphises","memphis");
		wordnet.put("les's","les");
		wordnet.put("lewis's","lewis");
		wordnet.put("angela's","angela");
		wordnet.put("naples's","naples");
		wordnet.put("widneses","widnes");
		wordnet.put("seychelleses'","seychelles");
		wordnet.put("wells's","wells");
		wordnet.put("caracases'","caracas");
		wordnet.put("phyllises","phyllis");
		wordnet.put("athens","athens");
		wordnet.put("midlands's","midlands");
		wordnet.put("ernies","ernie");
		wordnet.put("arties","artie");
		wordnet.put("ddays","d");
		wordnet.put("bakus","baku");
		wordnet.put("marskes","marske");
		wordnet.put("santoses'","santos");
		wordnet.put("diveses'","dives");
		wordnet.put("airdries'","airdrie");
		wordnet.put("jessies'","jessie");
		wordnet.put("splits","split");
		wordnet.put("vasterases","vasteras");
		wordnet.put("damocles's","damocles");
		wordnet.put("renneses'","rennes");
		wordnet.put("almaata's","alma");
		wordnet.put("ozzies'","ozzie");
		wordnet.put("bahamases'","bahamas");
		wordnet.put("bernies'","bernie");
		wordnet.put("carries'","carrie");
		wordnet.put("joanies'","joanie");
		wordnet.put("georgies","georgie");
		wordnet.put("dumfries's","dumfries");
		wordnet.put("minneapolis's","minneapolis");
		wordnet.put("aycliffes'","aycliffe");
		wordnet.put("cowes","cowes");
		wordnet.put("bishopbriggses'","bishopbriggs");
		wordnet.put("nicholases","nicholas");
		wordnet.put("midlands","midlands");
		wordnet.put("eccleses'","eccles");
		wordnet.put("beccles","beccles");
		wordnet.put("burgoses","burgos");
		wordnet.put("elsies'","elsie");
		wordnet.put("blairgowries'","blairgowrie");
		wordnet.put("largs's","largs");
		wordnet.put("aycliffes","aycliffe");
		wordnet.put("firenzes'","firenze");
		wordnet.put("mavises","mavis");
		wordnet.put("phyllises'","phyllis");
		wordnet.put("d-day's","d");
		wordnet.put("calnes","calne");
		wordnet.put("illinois's","illinois");
		wordnet.put("widnes","widnes");
		wordnet.put("bedwas","bedwas");
		wordnet.put("melcombes","melcombe");
		wordnet.put("tourses'","tours");
		wordnet.put("millies'","millie");
		wordnet.put("gileses","giles");
		wordnet.put("netherlandses'","netherlands");
		wordnet.put("winnies","winnie");
		wordnet.put("chrissies'","chrissie");
		wordnet.put("athenses","athens");
		wordnet.put("alma-ata","alma");
		wordnet.put("angerses'","angers");
		wordnet.put("margies","margie");
		wordnet.put("wales's","wales");
		wordnet.put("pisces's","pisces");
		wordnet.put("tours's","tours");
		wordnet.put("angers's","angers");
		wordnet.put("tours","tours");
		wordnet.put("kansases'","kansas");
		wordnet.put("leedses","leeds");
		wordnet.put("saltcoats's","saltcoats");
		wordnet.put("brusselses'","brussels");
		wordnet.put("barbados's","barbados");
		wordnet.put("alicantes'","alicante");
		wordnet.put("venezuela","venezuela");
		wordnet.put("stella's","stella");
		wordnet.put("honduras","honduras");
		wordnet.put("seychelles's","seychelles");
		wordnet.put("memphises'","memphis");
		wordnet.put("dennis","dennis");
		wordnet.put("skopjes'","skopje");
		wordnet.put("cleethorpeses'","cleethorpes");
		wordnet.put("caracas","caracas");
		wordnet.put("haitis","haiti");
		wordnet.put("jameses","james");
		wordnet.put("babs","babs");
		wordnet.put("hastings's","hastings");
		wordnet.put("maggies","maggie");
		wordnet.put("cleethorpes","cleethorpes");
		wordnet.put("lois","lois");
		wordnet.put("aggies","aggie");
		wordnet.put("leslies","leslie");
		wordnet.put("melbournes","melbourne");
		wordnet.put("charlies","charlie");
		wordnet.put("bedwases","bedwas");
		wordnet.put("beaumarises","beaumaris");
		wordnet.put("dennises'","dennis");
		wordnet.put("blaenau-ffestiniogs'","blaenau");
		wordnet.put("prus'","pru");
		wordnet.put("texases","texas");
		wordnet.put("saltcoatses'","saltcoats");
		wordnet.put("tahitis'","tahiti");
		wordnet.put("achilles's","achilles");
		wordnet.put("hades's","hades");
		wordnet.put("laos's","laos");
		wordnet.put("leedses'","leeds");
		wordnet.put("jackies","jackie");
		wordnet.put("limoges's","limoges");
		wordnet.put("franceses","frances");
		wordnet.put("rennes","rennes");
		wordnet.put("lynnes","lynne");
		wordnet.put("charybdis's","charybdis");
		wordnet.put("ddays'","d");
		wordnet.put("franceses'","frances");
		wordnet.put("alma-atas","alma");
		wordnet.put("bishopbriggses","bishopbriggs");
		wordnet.put("naurus'","nauru");
		wordnet.put("arkansas's","arkansas");
		wordnet.put("berties'","bertie");
		wordnet.put("brugeses'","bruges");
		wordnet.put("orleans's","orleans");
		wordnet.put("amiens's","amiens");
		wordnet.put("barranquilla's","barranquilla");
		wordnet.put("beaumaris","beaumaris");
		wordnet.put("lyons's","lyons");
		wordnet.put("scunthorpes","scunthorpe");
		wordnet.put("jessies","jessie");
		wordnet.put("kansas","kansas");
		wordnet.put("ystradgynlaises'","ystradgynlais");
		wordnet.put("angola","angola");
		wordnet.put("charybdis","charybdis");
		wordnet.put("dorises","doris");
		wordnet.put("angers","angers");
		wordnet.put("kitakyushus","kitakyushu");
		wordnet.put("ollies'","ollie");
		wordnet.put("damocleses'","damocles");
		wordnet.put("aries's","aries");
		wordnet.put("paris's","paris");
		wordnet.put("clarries'","clarrie");
		wordnet.put("chengtus","chengtu");
		wordnet.put("splits'","split");
		wordnet.put("rheims","rheims");
		wordnet.put("babs's","babs");
		wordnet.put("ronnies","ronnie");
		wordnet.put("clownes'","clowne");
		wordnet.put("vasterases'","vasteras");
		wordnet.put("santos's","santos");
		wordnet.put("kansases","kansas");
		wordnet.put("newmains","newmains");
		wordnet.put("denis","denis");
		wordnet.put("prestonpanses'","prestonpans");
		wordnet.put("francises","francis");
		wordnet.put("lagos's","lagos");
		wordnet.put("aggies'","aggie");
		wordnet.put("sevilla","sevilla");
		wordnet.put("leslies'","leslie");
		wordnet.put("charlottes","charlotte");
		wordnet.put("leeds","leeds");
		wordnet.put("peebleses'","peebles");
		wordnet.put("bella","bella");
		wordnet.put("angola's","angola");
		wordnet.put("douglas","douglas");
		wordnet.put("hernes","herne");
		wordnet.put("guatemala","guatemala");
		wordnet.put("totneses","totnes");
		wordnet.put("massachusettses'","massachusetts");
		wordnet.put("naples","naples");
		wordnet.put("francises'","francis");
		wordnet.put("netherlands's","netherlands");
		wordnet.put("cleethorpeses","cleethorpes");
		wordnet.put("glenrotheses'","glenrothes");
		wordnet.put("totnes","totnes");
		wordnet.put("somercotes's","somercotes");
		wordnet.put("crowthornes","crowthorne");
		wordnet.put("frances","frances");
		wordnet.put("freddies'","freddie");
		wordnet.put("chrises","chris");
		wordnet.put("deirdres","deirdre");
		wordnet.put("charleses","charles");
		wordnet.put("renneses","rennes");
		wordnet.put("somercoteses'","somercotes");
		wordnet.put("elsies","elsie");
		wordnet.put("firenzes","firenze");
		wordnet.put("bahamas's","bahamas");
		wordnet.put("valenciennes","valenciennes");
		wordnet.put("rosalies","rosalie");
		wordnet.put("susies","susie");
		wordnet.put("viviennes'","vivienne");
		wordnet.put("marseilleses'","marseilles");
		wordnet.put("melbournes'","melbourne");
		wordnet.put("tunises'","tunis");
		wordnet.put("yvonnes","yvonne");
		wordnet.put("crowthornes'","crowthorne");
		wordnet.put("brusselses","brussels");
		wordnet.put("tahitis","tahiti");
		wordnet.put("mamies'","mamie");
		wordnet.put("sevenoaks","sevenoaks");
		wordnet.put("nicola's","nicola");
		wordnet.put("marses'","mars");
		wordnet.put("wellses","wells");
		wordnet.put("thornes'","thorne");
		wordnet.put("glenrothes","glenrothes");
		wordnet.put("dumfries","dumfries");
		wordnet.put("lynnes'","lynne");
		wordnet.put("midlandses","midlands");
		wordnet.put("barranquilla","barranquilla");
		wordnet.put("minneapolises'","minneapolis");
		wordnet.put("wares","ware");
		wordnet.put("stella","stella");
		wordnet.put("lausannes","lausanne");
		wordnet.put("dumfrieses","dumfries");
		wordnet.put("widnes's","widnes");
		wordnet.put("turkus","turku");
		wordnet.put("douglases'","douglas");
		wordnet.put("lagoses'","lagos");
		wordnet.put("dessaus","dessau");
		wordnet.put("largses","largs");
		wordnet.put("phyllis's","phyllis");
		wordnet.put("vasteras's","vasteras");
		wordnet.put("gladyses'","gladys");
		wordnet.put("illinoises","illinois");
		wordnet.put("calnes'","calne");
		wordnet.put("nicholas's","nicholas");
		wordnet.put("burgos's","burgos");
		wordnet.put("inveruries","inverurie");
		wordnet.put("yemen's","yemen");
		wordnet.put("mavis's","mavis");
		wordnet.put("lewes","lewes");
		wordnet.put("illinoises'","illinois");
		wordnet.put("angela","angela");
		wordnet.put("lois's","lois");
		wordnet.put("eddies'","eddie");
		wordnet.put("denises'","denis");
		wordnet.put("waleses","wales");
		wordnet.put("pisceses","pisces");
		wordnet.put("coweses'","cowes");
		wordnet.put("tourses","tours");
		wordnet.put("angerses","angers");
		wordnet.put("barbadoses'","barbados");
		wordnet.put("suzannes'","suzanne");
		wordnet.put("texas","texas");
		wordnet.put("saltcoatses","saltcoats");
		wordnet.put("saltcoats","saltcoats");
		wordnet.put("clarries","clarrie");
		wordnet.put("beddaus'","beddau");
		wordnet.put("massachusetts's","massachusetts");
		wordnet.put("damocles","damocles");
		wordnet.put("mars's","mars");
		wordnet.put("blaenau-ffestiniog's","blaenau");
		wordnet.put("barbadoses","barbados");
		wordnet.put("paula's","paula");
		wordnet.put("taegus'","taegu");
		wordnet.put("devizes's","devizes");
	}
	
	// Method to singularise a single word
	private static String _singular(String word) {
		
		//Check the list of known words
		String singular = wordnet.get(word.toLowerCase());
		
		//if not found, check with morphology rules
		singular = singular == null ? singularRegular(word.toLowerCase()) : singular;
		
		//restore correct capitalization
		singular = restoreCase(word, singular);
		
		// The input is lowercased for both the table lookup and the rules, so "CITIES", "Cities"
		// and "cities" all resolve as "cities" to "city". restoreCase then gives "CITY", "City"
		// and "city". A table hit skips the rules entirely, even when a rule would have matched.
		// An empty word matches no key or rule and comes back empty.
		return singular;
	}
	
	// This is used to restore case to strings
	private static String restoreCase(String ref, String word) {
		
		// When every character of the input is an uppercase letter, the whole result is
		// uppercased. This covers letters of the singular that have no counterpart in the input,
		// such as "MICE" giving "MOUSE".
		if(isUpper(ref)) {
			return word.toUpperCase();
		}
		
		// Only positions present in both strings are compared; len is the shorter length. For
		// "Mice" (4) against "mouse" (5), len is 4.
		int len = ref.length() > word.length() ? word.length() : ref.length();
		
		String result = "";
		for(int i = 0; i < len; i++) {
			// w comes from the singular and r from the input at the same index. The copy lines up
			// only where the singular keeps the input's leading letters.
			char w = word.charAt(i);
			char r = ref.charAt(i);
			char t;
			
			// A letter becomes a capital only when the input holds the capital of that same letter
			// at that index. w - 32 == r holds for an ASCII lowercase letter and its capital: 'c'
			// is 99 and 'C' is 67. So "Cities" to "city" gives "City", and "iPhones" to "iphone"
			// gives "iPhone". In "MiCe" to "mouse" the 'C' faces 'u', so the 'u' stays lowercase.
			if(Character.isUpperCase(r) && (w - 32 == r)) {
				t = Character.toUpperCase(w);
			} else {
				t = w;
			}
			result += t;
		}
		// Characters of the singular beyond the input's length are appended as they are: "Mice"
		// yields "Mous" and then "e", giving "Mouse". When the singular is shorter, the input's
		// extra characters are dropped.
		return word.length() > len ? result + word.substring(len) : result;
	}
	
	//Check if the string is uppercase
	public static boolean isUpper(String text) {
		
		// Any character that is not an uppercase letter makes the answer false, including digits,
		// apostrophes and hyphens. So "CAT'S" goes through the letter-by-letter copy instead of
		// being uppercased whole.
		for(char c: text.toCharArray()) {
			if(!Character.isUpperCase(c)){
				return false;
			}
		}
		// Also reached for an empty string, since the loop has nothing to reject, so an empty
		// reference counts as uppercase.
		return true;
	}
	
	//Method to singularise the sentence
	public static String singular(String sentence) {
		
		// A null sentence throws NullPointerException here. Splitting on one space keeps empty
		// tokens between consecutive spaces and drops trailing empty ones. Tabs and newlines stay
		// inside a token.
		String[] words = sentence.split(" ");
		// The parameter is reused as the accumulator for the rebuilt text.
		sentence = "";
		
		// Each token is singularised on its own. Punctuation stuck to a token stays part of it:
		// "cats," matches no key and no rule, since every rule ends in a letter before $, so it
		// comes back unchanged.
		for(String s: words) {
			
			s = _singular(s);
			// A space goes between tokens only once the text so far is non-empty, so leading
			// spaces vanish. Internal runs of spaces survive: "a  b" splits into "a", "" and "b",
			// which build "a", then "a " and then "a  b". Leading " cats" splits into "" and
			// "cats", and the result is just "cat".
			sentence = sentence.equals("") ? s : sentence + " " + s;
		}
		// Returns an empty string for an empty or all-space sentence.
		return sentence;
	}
	
	// Method to singularise words using rules
	private static String singularRegular(String word) {
		
		// Rules are tried in table order and the first pattern that matches wins, so specific
		// words and exceptions must sit above the general suffix rules. For example, "bookshelves"
		// has to be caught before the plain trailing-s rule. Patterns end in $ but have no ^, so
		// find() matches the suffix anywhere at the end of the word, including inside compound
		// words; only the lists of words kept as they are must match a whole word.
		for(Object[] re: regular_any) {
			
			// Some examples of the order mattering. The CX[cglsv]es row sits above the CX CX es
			// row, so "candles" loses one character to "candle" instead of two to "candl". The
			// ette row catches "cigarettes" before CX CX es would give "cigarett". The listed
			// "cookies" row comes before C-ies, which would give "cooky". C-ies needs a character
			// before the consonant, so "ties" falls through to the trailing-s row and gives "tie".
			Pattern p = (Pattern) re[0];
			Matcher m = p.matcher(word);
			
			// find looks for the pattern anywhere, and $ makes the match end at the end of the
			// word. The keep-list rows begin with B and the word has no spaces in it, so those
			// rows must match from the first character. This is why "women" skips the "omen" entry
			// and reaches the men row, giving "woman".
			if(m.find()) {
				
				String ending = (String) re[2];
				// The count is stored as a boxed Integer in the Object table; the subtraction
				// below unboxes it.
				Integer removing = (Integer) re[1];
				
				// Each row's pattern needs at least as many characters as its count removes, so
				// the substring never goes out of range. Keep-list rows have count 0 and an empty
				// ending, so they return the word unchanged and stop all later rows. Example:
				// "cities" reaches the C-ies row, which cuts 3 characters to "cit" and adds "y",
				// giving "city".
				return word.substring(0, word.length() - removing) + ending;
			}
		}
		// Reached only when no row matched, as for "appointed" or a lone "s". The trailing-s row
		// needs at least one character before the s, so a lone "s" falls through here.
		return word;
	}
	
	// Singularise and compare two terms
	public static boolean match(String term, String rec_term) {
		
		// Both phrases are lowercased and split on single spaces. Each piece is singularised
		// through singular and the pieces are joined with no separator, so spaces play no part in
		// the comparison.
		String[] terms = term.toLowerCase().split(" ");
		String[] rec_terms = rec_term.toLowerCase().split(" ");
		term = "";
		rec_term = "";
		
		// Each token holds no spaces, so singular treats it as a single word. Empty tokens from
		// double spaces add nothing.
		for (int i = 0; i < rec_terms.length; i++) {
			String s = singular(rec_terms[i]);
			rec_term += s;
		}
		
		for (int i = 0; i < terms.length; i++) {
			String s = singular(terms[i]);
			term += s;
		}
		
		// Example: "Ice Creams" becomes "ice" + "cream" and "icecream" stays "icecream", so the
		// two match. "Cats" and "cat" both become "cat" and also match. Both sides are already
		// lowercase here, so equalsIgnoreCase compares the same strings that equals would.
		return term.equalsIgnoreCase(rec_term);
	}
	
	
	/**
	 * Runs one sample conversion and prints it.
	 */
	public static void main(String[] args) {
		
		// Prints "appointed": the word is not a table key and ends in none of the rule suffixes,
		// so it comes back unchanged.
		System.out.println(Singular.singular("appointed"));
	}
}
