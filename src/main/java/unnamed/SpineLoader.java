/*
 * Plugs Spine skeletons into an AssetGroup as the type "spine". load turns a file name into a
 * SpineInfo (name, path, scale, extension), stores it by name and queues the asset; get looks that
 * name up and caches the finished SpineData. SpineAssetLoader, registered for .json and .skel,
 * reads the atlas beside the skeleton, parses the skeleton as JSON or binary at the requested
 * scale and indexes its animations.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.ui.AssetGroup;

public class SpineLoader implements AssetGroup.TypeLoader {
    private AssetGroup manager;

    @Override
    public void attach(AssetGroup manager) {
        this.manager = manager;

        // Sets itself as the group's type loader and maps both Spine extensions to the same loader
        // class; attach must run before load, which uses manager.
        manager.typeLoader = this;
        manager.setLoader(SpineLoader.SpineData.class,".json",new SpineLoader.SpineAssetLoader(new InternalFileHandleResolver()));
        manager.setLoader(SpineLoader.SpineData.class,".skel",new SpineLoader.SpineAssetLoader(new InternalFileHandleResolver()));
    }

    /**
     * spineDataByName caches the results of get; infoByName maps the name built in load to its
     * SpineInfo, and get must be passed that same name.
     */
    ObjectMap<String,SpineData>spineDataByName=new ObjectMap<>();
    ObjectMap<String,SpineInfo>infoByName=new ObjectMap<>();

    @Override
    public void load(String fileName) {
        SpineInfo spineInfo = new SpineInfo();
        spineInfo.scale=1;
        // [0.1]结尾代表缩放比
        int scaleIdx = fileName.lastIndexOf('[');
        // The extension and name boundaries use the first '.' of the full name; this index stays
        // valid after the bracket is cut, as long as the bracket follows the extension.
        int extensionIdx = fileName.indexOf('.');
        String remove = fileName;
        if(scaleIdx!=-1){
            String scale = remove.substring(scaleIdx + 1, remove.length() - 1);
            remove = remove.substring(0,scaleIdx);
            spineInfo.scale=Float.parseFloat(scale);
        }
        if(extensionIdx!=-1){
            spineInfo.extension=remove.substring(extensionIdx+1);
        }
        spineInfo.name=remove;
        // Short names are expanded under res/spine/: "hero.skel" becomes name "hero" and path
        // "res/spine/hero/hero.skel", so each skeleton lives in a folder named after it.
        if(!remove.startsWith("res/spine/")) {
            String name = fileName;
            if (extensionIdx != -1) {
                name = remove.substring(remove.lastIndexOf('/') + 1, extensionIdx);
            }
            String filePath = remove.substring(0, extensionIdx);
            remove = "res/spine/" + filePath + "/" + name + "." + spineInfo.extension;
            spineInfo.name=filePath;
        }
        else{
            // 去掉
            // res/spine/DN_biaoqianxiangsi/DN_biaoqianxiangsi.json
            spineInfo.name=remove.substring(10,extensionIdx);
            String name = remove;
            if (extensionIdx != -1) {
                name = remove.substring(remove.lastIndexOf('/') + 1, extensionIdx);
            }
        }
        spineInfo.filePath =remove;
        // Later calls to get must use this key: "hero" for the short form above, but "hero/hero"
        // for "res/spine/hero/hero.json", whose 10-character "res/spine/" prefix is stripped.
        infoByName.put(spineInfo.name,spineInfo);

        manager.load(spineInfo.filePath,SpineData.class,new SpineLoader.SpineAssetLoader.SpineLoaderParameters(spineInfo));
    }

    @Override
    public Object get(String name) {
        // The cache is checked first; on a miss the manager is asked, which only succeeds once the
        // queued load has finished.
        SpineData s = spineDataByName.get(name);
        if(s!=null){
            return s;
        }
        try {
            SpineInfo spineInfo = infoByName.get(name);
            SpineData spineData = manager.get(spineInfo.filePath, SpineLoader.SpineData.class);
            spineDataByName.put(name,spineData);
            return spineData;
        }
        catch (Exception e){
            // An unknown name leaves spineInfo null, and that failure, like an unfinished load, is
            // rethrown as a RuntimeException with the name appended to its message.
            throw new RuntimeException(e.getMessage()+",name:"+name);
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public String getType() {
        return "spine";
    }

    static class SpineInfo{
        String name;
        String filePath;
        float scale;
        String extension;
    }

    static class SpineData implements Disposable {
        float scale;
        SkeletonData skeletonData;
        ObjectMap<String, Animation> animations;
        TextureAtlas atlas;

        // The asset manager disposes the atlas and its textures when the skeleton is unloaded.
        @Override
        public void dispose() {
            atlas.dispose();
        }
    }

    static class SpineAssetLoader extends SynchronousAssetLoader<SpineLoader.SpineData, SpineAssetLoader.SpineLoaderParameters> {
        public static class SpineLoaderParameters extends AssetLoaderParameters<SpineLoader.SpineData> {
           SpineInfo info;
            SpineLoaderParameters(SpineInfo info) {
               this.info=info;
            }
        }

        @Override
        public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SpineAssetLoader.SpineLoaderParameters parameter) {
            // No dependencies are declared; the atlas is opened directly in loadSpine instead of
            // being queued through the manager.
            return this.resolveDependencies(fileName,file,parameter);
        }

        @Override
        public SpineLoader.SpineData load(AssetManager manager, String fileName, FileHandle file, SpineAssetLoader.SpineLoaderParameters parameter) {
            return this.loadSpine(manager,fileName,file,parameter);
        }

        public Array<AssetDescriptor> resolveDependencies(String fileName, FileHandle file, SpineAssetLoader.SpineLoaderParameters parameter) {
            return null;
        }

        public SpineAssetLoader(FileHandleResolver resolver) {
            super(resolver);
        }

        public SpineLoader.SpineData loadSpine(AssetManager manager, String fileName, FileHandle file, SpineAssetLoader.SpineLoaderParameters parameter) {
            SpineLoader.SpineData spineData = new SpineLoader.SpineData();

            TextureAtlas atlas;

            int dotIndex = fileName.lastIndexOf('.');
            // The atlas sits beside the skeleton with the last extension swapped:
            // "res/spine/hero/hero.skel" reads "res/spine/hero/hero.atlas", and a name without a
            // dot gets ".atlas" appended.
            String atlasPath = fileName + ".atlas";
            if (dotIndex != -1) {
                atlasPath = fileName.substring(0, dotIndex) + ".atlas";
            }
            atlas = new TextureAtlas(Gdx.files.internal(atlasPath));

            SkeletonData skeletonData;
            // Only the extension "json" selects the JSON reader; every other extension, including
            // "skel", is read as Spine binary, both at the SpineInfo scale.
            if (parameter.info.extension.equals("json")) {
                SkeletonJson json = new SkeletonJson(atlas);
                json.setScale(parameter.info.scale);
                skeletonData = json.readSkeletonData(file);
            }
            else{
                SkeletonBinary binary = new SkeletonBinary(atlas);
                binary.setScale(parameter.info.scale);
                skeletonData = binary.readSkeletonData(file);
            }
            spineData.skeletonData =skeletonData;
            spineData.scale=parameter.info.scale;
            spineData.atlas = atlas;

            // Animations are keyed by name for direct lookup; a later animation with a duplicate
            // name replaces the earlier entry.
            spineData.animations=new ObjectMap<>();
            Array<Animation> animations = skeletonData.getAnimations();
            for (int i = 0; i < animations.size; i++) {
                Animation animation = animations.get(i);
                spineData.animations.put(animation.getName(),animation);
            }

            return spineData;
        }
    }
}
