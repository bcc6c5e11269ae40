// Stand-in for ActiveAndroid's Model, which is not served by a registry here: only the type that
// the app's models extend. It stores nothing; no job in this app saves or loads a model.
package com.activeandroid;

public abstract class Model {
}
