/*
 * Asset loader that builds a ParticleData synchronously from either a plist XML file or a JSON
 * file, picked by whether the name ends in .plist. Its resolver maps bare names into the particle
 * resource folder, and it reports no dependencies, so the asset manager loads each file on its
 * own.
 */
package com.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;

class ParticleLoader extends SynchronousAssetLoader<ParticleData, ParticleLoader.ParticleLoaderParameters> {
    public ParticleLoader() {
        super(new ParticleFileResolver());
    }

    @Override
    public ParticleData load(AssetManager assetManager, String fileName, FileHandle file, ParticleLoaderParameters parameter) {
        ParticleData data = null;
        if (fileName.endsWith(".plist")) {
            // Parse plist data: the root dict holds alternating key and value elements
            final XmlReader reader = new XmlReader();
            final XmlReader.Element root = reader.parse(file).getChildByName("dict");
            data = new ParticleData();
            final ObjectMap<String, Object> map = new ObjectMap<>();
            // Steps by two, reading child i as the key and child i + 1 as the value, whose tag
            // name gives its type.
            for (int i = 0, n = root.getChildCount(); i < n; i += 2) {
                final XmlReader.Element ke = root.getChild(i);
                final XmlReader.Element ve = root.getChild(i + 1);
                final String key = ke.getText();
                final String value = ve.getText();
                final String type = ve.getName();
                // Only real, integer and string values are read
                if (type.equals("real")) {
                    map.put(key, Float.parseFloat(value));
                } else if (type.equals("integer")) {
                    map.put(key, Integer.parseInt(value));
                } else if (type.equals("string")) {
                    map.put(key, value);
                }
            }
            // fromMap fills data from the collected values; numbers arrive boxed as Float or
            // Integer and text as String.
            data.fromMap(map);
            if (data != null) {
                // Flip y axis value: the stage's y grows downward.
                data.gravityY *= -1.f;
                data.angle *= -1.f;
                // The duration defaults to -1 (no end) in fromMap when the plist gives none.
            }
        } else {
            final Json json = new Json();
            // Any other file name is read as JSON straight into a ParticleData by libGDX's
            // reflection-based Json.
            data = json.fromJson(ParticleData.class, file);
        }
        return data;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ParticleLoaderParameters parameter) {
        // Particle files need no other assets, so no dependencies are reported.
        return null;
    }

    static public class ParticleLoaderParameters extends AssetLoaderParameters<ParticleData> {
    }

    static class ParticleFileResolver implements FileHandleResolver {
        @Override
        public FileHandle resolve(String fileName) {
            if (!fileName.startsWith("res/particles")) {
                fileName = "res/particles/" + fileName;
            }
            return Gdx.files.internal(fileName);
        }
    }
}
