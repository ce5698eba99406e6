/*
 * Builds the resource-pack blockstate JSON for the vanilla blocks whose states carry custom blocks
 * (note block, chorus plant, the three mushroom blocks, tripwire), plus a multipart fire
 * blockstate. buildBlockstates starts from bundled templates and merges any hand-written
 * blockstate files found under each pack folder's minecraft/blockstates. It then writes a variant
 * for each custom block whose placed model id lies in the range reserved for its type. Fire ages
 * are filled either from custom fires or from the fire template. Ids claimed by hand-written
 * variants are marked in ModelIdAllocator, which is reset at the start of each build. The result
 * maps asset paths to JSON, only for the types enabled in PluginConfig.
 */
package ia.recipes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lonelibs.com.alibaba.fastjson2.JSONArray;
import lonelibs.com.alibaba.fastjson2.JSONObject;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.block.data.type.Tripwire;

public class BlockstateGenerator {
	/**
	 * Items scanned by buildBlockstates; only BlockItem and CustomFire entries contribute, and any
	 * other item is passed over.
	 */
	private final Collection blocks;
	/**
	 * The "multipart" array of the fire template; both users deep-copy it before editing, so this
	 * array is left unchanged between builds.
	 */
	private final JSONArray multipartTemplate;

	/**
	 * Model suffixes handed out in order, one per "apply" entry across all parts of the fire
	 * template; with 22 names, a template holding more than 22 apply entries makes get throw
	 * IndexOutOfBoundsException. The group of four side names appears four times.
	 */
	private static final List fireModelNames = new ArrayList<String>();

	static {
		fireModelNames.add("fire_floor0");
		fireModelNames.add("fire_floor1");
		fireModelNames.add("fire_side0");
		fireModelNames.add("fire_side1");
		fireModelNames.add("fire_side_alt0");
		fireModelNames.add("fire_side_alt1");
		fireModelNames.add("fire_side0");
		fireModelNames.add("fire_side1");
		fireModelNames.add("fire_side_alt0");
		fireModelNames.add("fire_side_alt1");
		fireModelNames.add("fire_side0");
		fireModelNames.add("fire_side1");
		fireModelNames.add("fire_side_alt0");
		fireModelNames.add("fire_side_alt1");
		fireModelNames.add("fire_side0");
		fireModelNames.add("fire_side1");
		fireModelNames.add("fire_side_alt0");
		fireModelNames.add("fire_side_alt1");
		fireModelNames.add("fire_up0");
		fireModelNames.add("fire_up1");
		fireModelNames.add("fire_up_alt0");
		fireModelNames.add("fire_up_alt1");
	}

	public BlockstateGenerator(Collection blocks) {
		this.blocks = blocks;
		multipartTemplate = new JsonResourceFile("templates/multipart_entry/fire.json").getChildArray("multipart");
	}

	/**
	 * Merges one hand-written blockstate file from a pack into generatedJson, then checks each
	 * imported variant against custom blocks. Each imported state is converted back to a model id
	 * through CustomBlock2.findIdByData. When a custom block owns that id, a warning is logged
	 * unless the variant already points at that block's model, and the id is marked used. Any
	 * failure is logged, and the rest of the file is skipped.
	 */
	private void mergeBlockstate(File mcBlockstatesFolder, String blockstateName, JSONObject generatedJson) {
		File myJson = new File(mcBlockstatesFolder, blockstateName + ".json");
		if (myJson.exists()) {
			try {
				JSONObject tempJ = JsonSerializer.readJson(myJson);
				if (tempJ.containsKey("variants")) {
					JSONObject importedVariants = tempJ.getJSONObject("variants");
					if (generatedJson.containsKey("variants")) {
						JSONObject currentVariants = generatedJson.getJSONObject("variants");
						// Imported variants are stored under their own key. When the normalized
						// form of the key from toDataString is already present, the generated
						// entry is kept and a warning is logged instead.
						for (Map.Entry importedVariant : importedVariants.entrySet()) {
							if (currentVariants.containsKey(toDataString(blockstateName,
									(String) importedVariant.getKey()))) {
								Log.warn("Duplicate variant '" + importedVariant.getKey() + "' for blockstate '"
										+ blockstateName + "'. File: " + ArrowUtil.readablePath(myJson));
							} else {
								generatedJson.getJSONObject("variants").put((String) importedVariant.getKey(),
										importedVariant.getValue());
							}
						}
					} else {
						// With no generated variants, the imported object itself becomes the
						// variants map.
						generatedJson.put("variants", importedVariants);
					}
					BlockType blockType;
					// Second pass, over every imported variant, to find states that a custom block
					// already occupies.
					for (Map.Entry importedVariant : importedVariants.entrySet()) {
						// An invalid property string makes Bukkit throw; the catch below then
						// abandons the remaining variants of this file.
						BlockData bd = createBlockData(blockstateName, (String) importedVariant.getKey());
						blockType = null;

						// Maps the file name to the block type whose states it carries; any other
						// name leaves blockType null and the variant is not checked.
						switch (blockstateName) {
						case "note_block":
							blockType = BlockType.REAL_NOTE;
							break;
						case "tripwire":
							blockType = BlockType.REAL_WIRE;
							break;
						case "chorus_plant":
							blockType = BlockType.REAL_TRANSPARENT;
							break;
						case "red_mushroom_block":
						case "brown_mushroom_block":
						case "mushroom_stem":
							blockType = BlockType.REAL;
							break;
						}

						if (blockType != null) {
							Integer modelId = CustomBlock2.findIdByData(bd, blockType);

							BlockItem block = (BlockItem) ItemManager.getInstance().recipeHandlers.get(modelId);
							String existing = null;
							if (block != null) {
								// A single-object variant whose model, with "auto_generated"
								// rewritten to "ia_auto_gen", equals the model this block is given
								// here is skipped with no warning and no marking.
								if(importedVariant.getValue() instanceof JSONObject){
									JSONObject jv = (JSONObject) importedVariant.getValue();
									if(jv.containsKey("model")){
										if(jv.getString("model").replace("auto_generated","ia_auto_gen").equals(block.resolveModelPath(false,true))){
											continue;
										}
									}
									existing=((JSONObject) importedVariant.getValue()).getString("model");
								}else if(importedVariant.getValue() instanceof JSONArray){
									if(block.placedModel==null || block.placedModel.variants==null){
										existing=((JSONArray) importedVariant.getValue()).getJSONObject(0).getString("model");
									}else{
										continue;
									}
								}
								// existing stays null for values that are neither an object nor an
								// array; these give no warning but are still marked below.
								if(existing!=null) {
									Log.warn("Manual '" + blockstateName
											+ ".json' block variant is already used by ItemsAdder custom block '"
											+ block.getNamespacedID() + "'\n" + "-> Variant attribute: "
											+ importedVariant.getKey() + "\n" + "-> Model attribute: " + existing
											+ "\n" + "-> Block config: " + block.getCategory().getFilePath()
											+ "\n" + "-> Blockstate file: " + ArrowUtil.readablePath(myJson));
								}
								// The id is marked used whenever a custom block owns it, even when
								// no warning was logged, with existing (possibly null) in the
								// description.
								ModelIdAllocator.getInstance().markUsed(modelId,
										existing + ". File: " + ArrowUtil.readablePath(myJson));
							}
						}
					}
					// A template entry under the empty key is dropped once other variants exist; a
					// map holding only the empty key keeps it.
					if (generatedJson.getJSONObject("variants").entrySet().size() > 1
							&& generatedJson.getJSONObject("variants").containsKey("")) {
						generatedJson.getJSONObject("variants").remove("");
					}
				}
				// Multipart sections are not merged, only reported.
				if (tempJ.containsKey("multipart")) {
					Log.warn(
							"Custom multipart blockstate not supported for now by ItemsAdder, it will be ignored. Consider using 'variants'. File: "
									+ ArrowUtil.readablePath(myJson));
				}
			} catch (Throwable e) {
				Log.error("Error opening your custom blockstates file '" + ArrowUtil.readablePath(myJson)
						+ "'. Please make sure it's valid or delete it.");
				e.printStackTrace();
			}
		}
	}

	/**
	 * For example, ("note_block", "note=5") parses "note_block[note=5]"; Bukkit throws
	 * IllegalArgumentException for an unknown block or property.
	 */
	public static BlockData createBlockData(String blockstateName, String data) {
		return Bukkit.createBlockData(blockstateName + "[" + data + "]");
	}

	/**
	 * Normalizes a variant key to Bukkit's full state string with the "minecraft:" prefix removed,
	 * so the result starts with the block name followed by its bracketed properties.
	 */
	public static String toDataString(String blockstateName, String variantKey) {
		return createBlockData(blockstateName, variantKey).getAsString().replace("minecraft:", "");
	}

	public HashMap buildBlockstates() {
		// Reset first, so the used marks reflect only the hand-written files merged in this build.
		ModelIdAllocator.getInstance().reset();
		
		JSONObject noteBlock = new JsonResourceFile("templates/blockstates/note_block.json").copyData();
		JSONObject chorusPlant = new JsonResourceFile("templates/blockstates/chorus_plant.json").copyData();
		JSONObject brownMushroomBlock = new JsonResourceFile("templates/blockstates/brown_mushroom_block.json")
				.copyData();
		JSONObject redMushroomBlock = new JsonResourceFile("templates/blockstates/red_mushroom_block.json").copyData();
		JSONObject mushroomStem = new JsonResourceFile("templates/blockstates/mushroom_stem.json").copyData();
		JSONObject tripWire = new JsonResourceFile("templates/blockstates/tripwire.json").copyData();
		JSONObject fire = new JSONObject();

		JSONObject noteBlockVariants = JsonSerializer.getOrCreateObject(noteBlock, "variants", new JSONObject());
		JSONObject chorusPlantVariants = JsonSerializer.getOrCreateObject(chorusPlant, "variants", new JSONObject());
		JSONObject brownMushroomVariants = JsonSerializer.getOrCreateObject(brownMushroomBlock, "variants",
				new JSONObject());
		JSONObject redMushroomVariants = JsonSerializer.getOrCreateObject(redMushroomBlock, "variants",
				new JSONObject());
		JSONObject mushroomStemVariants = JsonSerializer.getOrCreateObject(mushroomStem, "variants", new JSONObject());
		JSONObject trVariants = JsonSerializer.getOrCreateObject(tripWire, "variants", new JSONObject());

		JSONArray fireVariants = new JSONArray();
		// Every pack folder is merged, in list order, into the same template objects, so a later
		// pack sees the variants added by earlier ones.
		for (final File packsFolder : (List<File>) ItemManager.getInstance().packFolders) {
			File mcBlockstatesFolder = new File(packsFolder, "minecraft/blockstates");
			if (mcBlockstatesFolder.exists()) {
				mergeBlockstate(mcBlockstatesFolder, "note_block", noteBlock);
				mergeBlockstate(mcBlockstatesFolder, "chorus_plant", chorusPlant);
				mergeBlockstate(mcBlockstatesFolder, "brown_mushroom_block", brownMushroomBlock);
				mergeBlockstate(mcBlockstatesFolder, "red_mushroom_block", redMushroomBlock);
				mergeBlockstate(mcBlockstatesFolder, "mushroom_stem", mushroomStem);
				mergeBlockstate(mcBlockstatesFolder, "tripwire", tripWire);
			}
		}

		List<Integer> fireIds = new ArrayList<Integer>();

		// Custom blocks are added after the merge; put replaces any hand-written variant that has
		// the same state key.
		for (CustomItem item : (Collection<CustomItem>) blocks) {
			if (item instanceof BlockItem) {
				BlockItem block = (BlockItem) item;

				// Each type owns fixed id ranges. REAL uses 0–62 for brown mushroom, 64–126 for
				// red mushroom and 128–190 for stem. REAL_TRANSPARENT uses 192–254, REAL_NOTE uses
				// 256–1006 and REAL_WIRE uses 1008–1135. Example: id 70 goes to red mushroom as
				// state 70. An id outside its range, such as 63 or 1007, is logged as exhausted.
				// Disabled types are skipped silently.
				switch (block.blockType) {
				case REAL:
					if (PluginConfig.realBlocksEnabled) {
						if (block.placedModel.id >= 0 && block.placedModel.id <= 62) {
							addBlockVariant(block.placedModel, brownMushroomVariants, block.placedModel.id, block);

						} else if (block.placedModel.id >= 64 && block.placedModel.id <= 126) {
							addBlockVariant(block.placedModel, redMushroomVariants, block.placedModel.id, block);
						} else if (block.placedModel.id >= 128 && block.placedModel.id <= 190) {
							addBlockVariant(block.placedModel, mushroomStemVariants, block.placedModel.id, block);
						} else {
							Log.error(
									"Error: Seems you used all the available REAL blocks. Please consider reducing them and use TILE type.");
						}
					}
					break;
				case REAL_TRANSPARENT:
					if (PluginConfig.transparentRealBlocksEnabled) {
						if (block.placedModel.id >= 192 && block.placedModel.id < 255) {
							addBlockVariant(block.placedModel, chorusPlantVariants, block.placedModel.id, block);
						} else {
							Log.error(
									"Error: Seems you used all the available REAL blocks. Please consider reducing them and use TILE type.");
						}
					}
					break;
				case REAL_NOTE:
					if (PluginConfig.noteRealBlocksEnabled) {
						if (block.placedModel.id >= 256 && block.placedModel.id <= 1006) {
							addBlockVariant(block.placedModel, noteBlockVariants, block.placedModel.id, block);
						} else {
							Log.error(
									"Error: Seems you used all the available REAL_NOTE blocks. Please consider reducing them and use TILE type or REAL (if available).");
						}
					}
					break;
				case REAL_WIRE:
					if (PluginConfig.wireRealBlocksEnabled) {
						if (block.placedModel.id >= 1008 && block.placedModel.id < 1136) {
							addBlockVariant(block.placedModel, trVariants, block.placedModel.id, block);
						} else {
							Log.error(
									"Error: Seems you used all the available REAL_WIRE blocks. Please consider reducing them and use TILE type or REAL_NOTE (if available).");
						}
					}
					break;

				}
			} else if (item instanceof CustomFire) {
				if (PluginConfig.customFireEnabled) {
					final CustomFire fire2 = (CustomFire) item;
					// Only ages 1–15 accept a custom fire, so age 0 always falls back to the
					// template below; fireIds records the ages that are taken.
					if (fire2.ageState.value >= 1 && fire2.ageState.value <= 15) {
						fireVariants.addAll(fireMultipartParts(fire2, fire2.ageState.value));
						fireIds.add(fire2.ageState.value);
					} else {
						Log.error("Error: Seems you used all the available FIRE blocks! (max is 15).");
					}
				}
			}
		}

		for (int id = 0; id <= 1136; ++id) {
			if (id >= 0 && id <= 62) {
				if (PluginConfig.realBlocksEnabled) {
					addVariant(brownMushroomVariants, id, BlockType.REAL, Material.BROWN_MUSHROOM_BLOCK,
							"block/original/brown_mushroom_block");
				}
			} else if (id >= 64 && id <= 126) {
				if (PluginConfig.realBlocksEnabled) {
					addVariant(brownMushroomVariants, id, BlockType.REAL, Material.RED_MUSHROOM_BLOCK,
							"block/original/red_mushroom_block_true");
				}
			} else if (id >= 128 && id <= 190) {
				if (PluginConfig.realBlocksEnabled) {
					addVariant(brownMushroomVariants, id, BlockType.REAL, Material.MUSHROOM_STEM,
							"block/original/mushroom_stem");
				}
			} else if (id >= 192 && id < 255) {
				if (PluginConfig.transparentRealBlocksEnabled) {
					addVariant(brownMushroomVariants, id, BlockType.REAL_TRANSPARENT, Material.CHORUS_PLANT,
							"block/original/chorus_plant");
				}
			} else if (id >= 256 && id < 1006) {
				if (PluginConfig.noteRealBlocksEnabled) {
					addModelVariant(noteBlockVariants, id, BlockType.REAL_NOTE, "block/original/note_block");
				}
			} else if (id >= 1007 && id < 1136) {
				if (PluginConfig.wireRealBlocksEnabled) {
					addModelVariant(trVariants, id, BlockType.REAL_WIRE, "block/tripwire_attached_n");
				}
			}
		}

		if (PluginConfig.customFireEnabled) {

			// Ages without a custom fire keep the template parts
			for (int age = 0; age <= 15; ++age) {
				// Age 0 is always handled here, because no custom fire can claim it.
				if (!fireIds.contains(age)) {
					// A fresh copy per age, so each age's parts carry their own age condition.
					JSONArray jsonArray = JsonSerializer.deepCopy(multipartTemplate);
					for (Object temp2 : jsonArray) {
						setAgeCondition((JSONObject) temp2, age);
					}
					fireVariants.addAll(jsonArray);
				}
			}
		}
		brownMushroomBlock.put("variants", brownMushroomVariants);
		redMushroomBlock.put("variants", redMushroomVariants);
		mushroomStem.put("variants", mushroomStemVariants);
		chorusPlant.put("variants", chorusPlantVariants);
		noteBlock.put("variants", noteBlockVariants);
		fire.put("multipart", fireVariants);
		tripWire.put("variants", trVariants);

		// Keys are asset paths inside the pack. Types disabled in the config get no entry,
		// although their hand-written files were still merged and marked above.
		HashMap<String, Object> hashMap = new HashMap<>();

		if (PluginConfig.realBlocksEnabled) {
			hashMap.putAll(toBlockstateEntry(Material.BROWN_MUSHROOM_BLOCK, brownMushroomBlock));
			hashMap.putAll(toBlockstateEntry(Material.RED_MUSHROOM_BLOCK, redMushroomBlock));
			hashMap.putAll(toBlockstateEntry(Material.MUSHROOM_STEM, mushroomStem));
		}

		if (PluginConfig.transparentRealBlocksEnabled) {
			hashMap.putAll(toBlockstateEntry(Material.CHORUS_PLANT, chorusPlant));
		}

		if (PluginConfig.noteRealBlocksEnabled) {
			hashMap.putAll(toBlockstateEntry(Material.NOTE_BLOCK, noteBlock));
		}

		if (PluginConfig.customFireEnabled) {
			hashMap.putAll(toBlockstateEntry(Material.FIRE, fire));
		}

		if (PluginConfig.wireRealBlocksEnabled) {
			hashMap.putAll(toBlockstateEntry(Material.TRIPWIRE, tripWire));
		}
		return hashMap;
	}

	private void addVariant(JSONObject jsonObject, int id, BlockType blockType, Material bmod,
			String defaultModel) {
		addMappedVariant(null, jsonObject, id, blockType, bmod, defaultModel);
	}

	/**
	 * Computes the state key for id and hands it to putVariant; block types other than the four
	 * REAL kinds throw RuntimeException.
	 */
	private void addMappedVariant(CustomBlock2 db, JSONObject jsonObject, int id, BlockType blockType, Material bmod,
			String defaultModel) {
		switch (blockType) {
		case REAL:
		case REAL_TRANSPARENT:
		case REAL_NOTE:
		case REAL_WIRE: {
			String variant = describeState(blockType, bmod, id);
			putVariant(db, jsonObject, defaultModel, variant);
			break;
		}
		default:
			throw new RuntimeException("Not implemented!");
		}
	}

	/**
	 * The model comes from resolveModelPath(false, true); no material is passed to describeState
	 * here.
	 */
	private void addBlockVariant(CustomBlock2 db, JSONObject jsonObject, int id, BlockItem block) {
		addMappedVariant(db, jsonObject, id, block.blockType, null, block.resolveModelPath(false, true));
	}

	private void addModelVariant(JSONObject jsonObject, int id, BlockType blockType, String defaultModel) {
		addVariant(jsonObject, id, blockType, null, defaultModel);
	}

	/**
	 * When db.variants is set, writes a weighted array built from RangeSetting fields: label
	 * becomes model, minValue becomes weight, maxValue becomes x, stepValue becomes y, and enabled
	 * becomes uvlock. Otherwise it writes one object with the default model, lightLevel as x and
	 * hardness as y. Only multiples of 90 are written, a value of 0 is omitted, and any other
	 * value is logged and left out. Example: lightLevel 90 and hardness 45 give {"model": …, "x":
	 * 90} plus a 'roty' error.
	 */
	private void putVariant(CustomBlock2 db, JSONObject jsonObject, String defaultModel, String variant) {
		if (db != null)
			if (db.variants != null) {
				JSONArray jsonArray = new JSONArray();
				for (RangeSetting variant2 : (List<RangeSetting>) db.variants) {
					JSONObject jsonObject2 = new JSONObject();
					jsonObject2.put("model", variant2.label);
					jsonObject2.put("weight", variant2.minValue);
					jsonObject2.put("x", variant2.maxValue);
					jsonObject2.put("y", variant2.stepValue);
					jsonObject2.put("uvlock", variant2.enabled);
					jsonArray.add(jsonObject2);
				}
				jsonObject.put(variant, jsonArray);
			} else {
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("model", defaultModel);
				if(db.lightLevel%90==0) {
					if(db.lightLevel!=0) {
						jsonObject2.put("x",db.lightLevel);
					}
				}else {
					Log.error("Invalid 'rotx' for '"+db.definition.getNamespacedID()+"' block model. Allowed values: 0,90,180,270. File: "+db.definition.getCategory().getFilePath());
				}
				if(db.hardness%90==0) {
					if(db.hardness!=0) {
						jsonObject2.put("y",db.hardness);
					}
				}else {
					Log.error("Invalid 'roty' for '"+db.definition.getNamespacedID()+"' block model. Allowed values: 0,90,180,270. File: "+db.definition.getCategory().getFilePath());
				}
				jsonObject.put(variant, jsonObject2);
			}
	}

	/**
	 * Builds the variant key from the block data that CustomBlock2 derives for the id. Properties
	 * are listed in a fixed order per type. Example for REAL with faces UP and NORTH:
	 * "down=false,east=false,north=true,south=false,up=true,west=false".
	 */
	private String describeState(BlockType blockType, Material mat, int id) {
		switch (blockType) {
		case REAL:
		case REAL_TRANSPARENT: {
			Set<BlockFace> data = CustomBlock2.multipleFacingData(id, null, mat).getFaces();
			return "down=" + data.contains(BlockFace.DOWN) + "," + "east=" + data.contains(BlockFace.EAST) + ","
					+ "north=" + data.contains(BlockFace.NORTH) + "," + "south=" + data.contains(BlockFace.SOUTH) + ","
					+ "up=" + data.contains(BlockFace.UP) + "," + "west=" + data.contains(BlockFace.WEST);
		}

		case REAL_NOTE: {
			// The cast relies on dataFor returning NoteBlock data for REAL_NOTE ids; the
			// instrument is written through getInstrumentName.
			NoteBlock data = (NoteBlock) CustomBlock2.dataFor(id, blockType);
			return "instrument=" + CustomBlock2.getInstrumentName(data.getInstrument()) + ",note="
					+ data.getNote().getId() + ",powered=" + data.isPowered();
		}

		case REAL_WIRE: {
			Tripwire data = (Tripwire) CustomBlock2.tripwireData(id);
			return "attached=" + data.isAttached() + ",east=" + data.hasFace(BlockFace.EAST) + ",north="
					+ data.hasFace(BlockFace.NORTH) + ",south=" + data.hasFace(BlockFace.SOUTH) + ",disarmed="
					+ data.isDisarmed() + ",west=" + data.hasFace(BlockFace.WEST) + ",powered=" + data.isPowered();
		}
		default:
			throw new RuntimeException("Not imlemented");
		}
	}

	/**
	 * Base model is namespace:modelPath; buildMultipartApply appends the fire suffixes to it.
	 */
	private JSONArray fireMultipartParts(CustomFire db, int age) {
		return buildMultipartApply(age, db.getNamespace() + ":" + db.getModelPath(), db.blockType);
	}

	/**
	 * For FIRE, copies the template, stamps the age on every part, and renames each apply model in
	 * order. Example: base "ns:blue" gives the first apply "ns:blue_fire_floor0". Each part must
	 * then hold an "apply" array. Any other type gets one part whose when clause comes from
	 * buildWhenClause(age) and whose apply is the base model.
	 */
	private JSONArray buildMultipartApply(int age, String baseModel, BlockType blockType) {
		if (blockType == BlockType.FIRE) {
			int it = 0;

			JSONArray jsonArray = JsonSerializer.deepCopy(multipartTemplate);
			for (Object part : jsonArray) {
				JSONObject temp2 = (JSONObject) part;
				setAgeCondition(temp2, age);
				for (Object applied : temp2.getJSONArray("apply")) {
					JSONObject jsonObject = (JSONObject) applied;
					jsonObject.put("model", baseModel + "_" + fireModelNames.get(it));
					++it;
				}
			}
			return jsonArray;
		} else {
			JSONArray when = new JSONArray();
			JSONObject temp = new JSONObject();
			temp.put("when", buildWhenClause(age));
			JSONObject apply = new JSONObject();
			apply.put("model", baseModel);
			temp.put("apply", apply);
			when.add(temp);
			return when;
		}
	}

	// Bit i of the value sets the face counted from the end of the list, so bit 0 is west
	public static JSONObject buildWhenClause(int age) {
		// Example: 5 is binary 101, so bits 0 and 2 set west and south to true, and the other four
		// faces are false; bits above 5 are ignored.
		JSONObject jsonObject = new JSONObject();
		String[] faces = { "down", "east", "north", "south", "up", "west" };
		for (int i = 0; i < faces.length; i++) {
			// << binds tighter than &, so this tests age & (1 << i).
			jsonObject.put(faces[faces.length - 1 - i], (age & 1 << i) != 0);
		}
		return jsonObject;
	}

	/**
	 * Writes the age as a string into every OR branch, or into the when object itself, replacing
	 * any age already present; each part must carry a "when" object.
	 */
	private void setAgeCondition(JSONObject jsonObject, int age) {
		JSONObject when = jsonObject.getJSONObject("when");
		if (when.containsKey("OR")) {
			for (final Object condition : when.getJSONArray("OR")) {
				((JSONObject) condition).put("age", String.valueOf(age));
			}
		} else {
			when.put("age", String.valueOf(age));
		}
	}

	/**
	 * Example: Material.NOTE_BLOCK gives "assets/minecraft/blockstates/note_block.json".
	 */
	public HashMap toBlockstateEntry(Material material, JSONObject content) {
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("assets/minecraft/blockstates/" + material.toString().toLowerCase() + ".json", content);
		return hashMap;
	}
}
