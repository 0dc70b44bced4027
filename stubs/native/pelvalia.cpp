// Stand-in for the native scene-graph core (a C++ engine and renderer that is not here). It keeps
// the state that the Kotlin side hands it and gives it back, prints the scene graph as text and
// draws nothing. Each `ptr` is a handle (a shared_ptr) to a shared object; `delete` drops only that
// handle, and the object lives while a handle, a node or the graph still holds it.
#include <jni.h>
#include <algorithm>
#include <cctype>
#include <map>
#include <memory>
#include <mutex>
#include <string>
#include <vector>

struct Obj;
using sp = std::shared_ptr<Obj>;

struct Obj {
    std::string kind, label, id;  // id: a material's materialId
    bool enabled = true, destroyed = false;
    int resets = 0;
    std::map<std::string, std::vector<double>> v;  // the values last set, by name
    Obj* parent = nullptr;
    std::vector<sp> kids, mods, drivers;
    sp rend, tex;
    std::vector<sp> helpers, images, backdrops;  // a detachment result's nodes
    sp root, camera, detach;                     // a renderer's nodes
    explicit Obj(std::string k, std::string l = "") : kind(std::move(k)), label(std::move(l)) {}
    ~Obj() { for (auto& k : kids) k->parent = nullptr; }
};

// Finalizers run on their own thread: one lock guards all native state.
static std::mutex mu;
#define LOCK std::lock_guard<std::mutex> lock(mu)

static Obj* O(jlong p) { return ((sp*) p)->get(); }
static jlong handle(const sp& o) { return (jlong) new sp(o); }
static sp& ref(JNIEnv* e, jobject o) {
    return *(sp*) e->GetLongField(o, e->GetFieldID(e->GetObjectClass(o), "ptr", "J"));
}
static std::string str(JNIEnv* e, jstring s) {
    const char* c = e->GetStringUTFChars(s, nullptr);
    std::string r(c);
    e->ReleaseStringUTFChars(s, c);
    return r;
}
static jobject wrap(JNIEnv* e, const char* cls, const sp& o) {
    jclass c = e->FindClass(cls);
    return e->NewObject(c, e->GetMethodID(c, "<init>", "(J)V"), handle(o));
}
static std::vector<sp> refs(JNIEnv* e, jobjectArray a) {
    std::vector<sp> r;
    for (jsize i = 0; i < e->GetArrayLength(a); i++) r.push_back(ref(e, e->GetObjectArrayElement(a, i)));
    return r;
}
static std::vector<double> readFloats(JNIEnv* e, jfloatArray a) {
    std::vector<float> f(e->GetArrayLength(a));
    e->GetFloatArrayRegion(a, 0, f.size(), f.data());
    return std::vector<double>(f.begin(), f.end());
}
static jfloatArray floats(JNIEnv* e, const std::vector<double>& d, size_t n) {
    std::vector<float> f(d.begin(), d.begin() + std::min(n, d.size()));
    jfloatArray a = e->NewFloatArray(f.size());
    e->SetFloatArrayRegion(a, 0, f.size(), f.data());
    return a;
}
static void unlink(Obj* n) {
    Obj* p = n->parent;
    if (!p) return;
    n->parent = nullptr;
    p->kids.erase(std::remove_if(p->kids.begin(), p->kids.end(), [n](const sp& k) { return k.get() == n; }),
                  p->kids.end());
}
static void attach(Obj* parent, const sp& n) {
    unlink(n.get());
    parent->kids.push_back(n);
    n->parent = parent;
}

// The object's kind is the simple name of the Kotlin class that allocates it.
static sp make(JNIEnv* e, jobject self) {
    jmethodID m = e->GetMethodID(e->FindClass("java/lang/Class"), "getSimpleName", "()Ljava/lang/String;");
    return std::make_shared<Obj>(str(e, (jstring) e->CallObjectMethod(e->GetObjectClass(self), m)));
}

// A setter keeps its values under its own name: setDiffuseColor's under "diffuseColor".
template <class... A> static void put(jlong p, const char* setter, A... a) {
    LOCK;
    std::string n(setter + 3);
    n[0] = (char) tolower(n[0]);
    O(p)->v[n] = {double(a)...};
}
static std::string values(Obj* o) {
    std::string s;
    char buf[32];
    for (auto& kv : o->v) {
        s += " " + kv.first + "=";
        for (size_t i = 0; i < kv.second.size(); i++) {
            snprintf(buf, sizeof buf, "%s%g", i ? "," : "", kv.second[i]);
            s += buf;
        }
    }
    return s;
}
static std::string describe(Obj* o) {
    return o->kind + (o->id.empty() ? "" : " materialId=" + o->id) + values(o) +
           (o->tex ? " texture=" + describe(o->tex.get()) : "") + (o->destroyed ? " destroyed" : "") +
           (o->resets ? " resets=" + std::to_string(o->resets) : "");
}
static void dump(Obj* n, int depth, std::string& out) {
    out += std::string(2 * depth, ' ') + n->label + (n->enabled ? "" : " disabled") + values(n);
    if (n->rend) out += " | " + describe(n->rend.get());
    for (auto& m : n->mods) out += " | " + describe(m.get());
    for (auto& d : n->drivers) out += " | " + describe(d.get());
    out += "\n";
    for (auto& k : n->kids) dump(k.get(), depth + 1, out);
}

#define JNAME(c, f) Java_com_pelvalia_##c##_##f
#define FN(ret, c, f) extern "C" JNIEXPORT ret JNICALL JNAME(c, f)
#define MOD(x) core_scenegraph_modifiers_##x##Modifier
#define DRV(x) core_scenegraph_drivers_##x##Driver
#define NODE player_scenegraph_JNINode
#define JNINODE "com/pelvalia/player/scenegraph/JNINode"
#define DEL(c) FN(void, c, delete)(JNIEnv*, jobject, jlong p) { LOCK; delete (sp*) p; }
#define BASE(c) DEL(c) FN(jlong, c, alloc)(JNIEnv* e, jobject o) { LOCK; return handle(make(e, o)); }
#define LIFE(c) FN(void, c, destroy)(JNIEnv*, jobject, jlong p) { LOCK; O(p)->destroyed = true; } \
    FN(void, c, reset)(JNIEnv*, jobject, jlong p) { LOCK; O(p)->resets++; }
// An alloc whose constructor value is kept like a setter's: AABBFitModifier's under "fit".
#define ALLOC_WITH(c, T, name) FN(jlong, c, alloc)(JNIEnv* e, jobject o, T a) \
    { LOCK; sp m = make(e, o); m->v[name] = {double(a)}; return handle(m); }
#define ARGS(...) __VA_ARGS__
#define SET_(c, f, P, ...) FN(void, c, f)(JNIEnv*, jobject, jlong p, ARGS P) { put(p, #f, __VA_ARGS__); }
#define SET(...) SET_(__VA_ARGS__)
#define Z1 (jboolean a), a
#define F1 (jfloat a), a
#define F4 (jfloat a, jfloat b, jfloat c, jfloat d), a, b, c, d
#define FFZ (jfloat a, jfloat b, jboolean c), a, b, c

BASE(core_model_Texture)
LIFE(core_rendering_opengl_VideoTexture)
BASE(player_rendering_JNIRenderable)
LIFE(player_rendering_JNIRenderable)

BASE(MOD(Anchor))
SET(MOD(Anchor), setStickUpFlatThings, Z1)
SET(MOD(Anchor), setClampSizeOnScreen, Z1)
SET(MOD(Anchor), setTargetSize, (jfloat w, jfloat h), w, h)
BASE(MOD(Brightness))
SET(MOD(Brightness), setBrightness, F1)
BASE(MOD(Focusable))
BASE(MOD(Opacity))
SET(MOD(Opacity), setOpacity, F1)
BASE(MOD(Pickable))
SET(MOD(Pickable), setPickable, Z1)
BASE(MOD(RelativeRotation))
SET(MOD(RelativeRotation), setRelativeRotation, Z1)
BASE(MOD(Size))
SET(MOD(Size), setSize, F1)
SET(MOD(Size), setEnabled, Z1)
DEL(MOD(AABBFit))
SET(MOD(AABBFit), setFit, Z1)
ALLOC_WITH(MOD(AABBFit), jboolean, "fit")
DEL(MOD(DepthGroup))
ALLOC_WITH(MOD(DepthGroup), jint, "depthGroup")
DEL(MOD(Material))
SET(MOD(Material), setShininess, F1)
SET(MOD(Material), setDiffuseColor, F4)
SET(MOD(Material), setAmbientColor, F4)
SET(MOD(Material), setSpecularColor, F4)
SET(MOD(Material), setOpacity, F1)
SET(MOD(Material), setUseBlending, Z1)
SET(MOD(Material), setUseLighting, Z1)
FN(jlong, MOD(Material), alloc)(JNIEnv* e, jobject o, jstring materialId) {
    LOCK;
    sp m = make(e, o);
    m->id = str(e, materialId);
    return handle(m);
}
FN(void, MOD(Material), setTexture)(JNIEnv* e, jobject, jlong p, jobject texture) {
    LOCK;
    O(p)->tex = ref(e, texture);
}

BASE(DRV(TargetSize))
BASE(DRV(Geo))
SET(DRV(Geo), setLocation, (jdouble lat, jdouble lon, jfloat alt), lat, lon, alt)
SET(DRV(Geo), setDeviceLocation, (jdouble lat, jdouble lon, jfloat alt), lat, lon, alt)
BASE(DRV(Constant))
FN(void, DRV(Constant), setTransform)(JNIEnv* e, jobject, jlong p, jfloatArray t) {
    LOCK;
    O(p)->v["transform"] = readFloats(e, t);
}
FN(jfloatArray, DRV(Constant), getTransform)(JNIEnv* e, jobject, jlong p) {
    LOCK;
    return floats(e, O(p)->v["transform"], 16);
}

BASE(NODE)
FN(void, NODE, destroy)(JNIEnv*, jobject, jlong p) {
    LOCK;
    Obj* n = O(p);
    unlink(n);
    n->rend.reset();
    n->drivers.clear();
    n->mods.clear();
}
FN(jstring, NODE, getLabel)(JNIEnv* e, jobject, jlong p) {
    LOCK;
    return e->NewStringUTF(O(p)->label.c_str());
}
FN(void, NODE, setLabel)(JNIEnv* e, jobject, jlong p, jstring label) {
    LOCK;
    O(p)->label = str(e, label);
}
FN(jboolean, NODE, isEnabled)(JNIEnv*, jobject, jlong p) {
    LOCK;
    return O(p)->enabled;
}
FN(void, NODE, setEnabled)(JNIEnv*, jobject, jlong p, jboolean enabled) {
    LOCK;
    O(p)->enabled = enabled;
}
FN(void, NODE, removeFromParent)(JNIEnv*, jobject, jlong p) {
    LOCK;
    unlink(O(p));
}
FN(void, NODE, setRenderable)(JNIEnv* e, jobject, jlong p, jobject renderable) {
    LOCK;
    O(p)->rend = renderable ? ref(e, renderable) : nullptr;
}
FN(void, NODE, setDrivers)(JNIEnv* e, jobject, jlong p, jobjectArray drivers) {
    LOCK;
    O(p)->drivers = refs(e, drivers);
}
FN(void, NODE, setModifiers)(JNIEnv* e, jobject, jlong p, jobjectArray modifiers) {
    LOCK;
    O(p)->mods = refs(e, modifiers);
}

// A renderer's graph: a root holding the camera node and the detach node, where an app puts the
// content of the tracked target. A SceneGraph's handle is one to its renderer.
#define RENDERER player_rendering_ARRenderer
DEL(RENDERER)
FN(jlong, RENDERER, alloc)(JNIEnv* e, jobject o) {
    LOCK;
    sp r = make(e, o);
    r->root = std::make_shared<Obj>("root", "root");
    r->camera = std::make_shared<Obj>("camera", "camera");
    r->detach = std::make_shared<Obj>("detach", "detach");
    attach(r->root.get(), r->camera);
    attach(r->root.get(), r->detach);
    return handle(r);
}
FN(jobject, RENDERER, getCameraNode)(JNIEnv* e, jobject, jlong p) {
    LOCK;
    return wrap(e, JNINODE, O(p)->camera);
}
FN(jobject, RENDERER, getDetachNode)(JNIEnv* e, jobject, jlong p) {
    LOCK;
    return wrap(e, JNINODE, O(p)->detach);
}
FN(jobject, RENDERER, getSceneGraph)(JNIEnv* e, jobject, jlong p) {
    LOCK;
    return wrap(e, "com/pelvalia/core/scenegraph/SceneGraph", *(sp*) p);
}

#define GRAPH core_scenegraph_SceneGraph
DEL(GRAPH)
FN(void, GRAPH, addNode)(JNIEnv* e, jobject, jlong, jobject parent, jobject node) {
    LOCK;
    attach(ref(e, parent).get(), ref(e, node));
}
FN(void, GRAPH, removeNode)(JNIEnv* e, jobject, jlong, jobject node) {
    LOCK;
    unlink(ref(e, node).get());
}
FN(jstring, GRAPH, toString)(JNIEnv* e, jobject, jlong p) {
    LOCK;
    std::string out;
    dump(O(p)->root.get(), 0, out);
    return e->NewStringUTF(out.c_str());
}

// Detaching puts a helper and an image node for each original node and one backdrop node under the
// target, and an AABBFitDriver on the camera node. The stand-in does no camera maths: the driver
// keeps the values that it is given.
#define UTILS core_scenegraph_SceneGraphUtils
#define RESULT core_scenegraph_DetachmentResult
#define FIT DRV(AABBFit)
static sp detachedNode(Obj* target, const std::string& label) {
    sp n = std::make_shared<Obj>("detached", label);
    attach(target, n);
    return n;
}
static jobjectArray wrapNodes(JNIEnv* e, const std::vector<sp>& nodes) {
    jobjectArray a = e->NewObjectArray(nodes.size(), e->FindClass(JNINODE), nullptr);
    for (size_t i = 0; i < nodes.size(); i++) e->SetObjectArrayElement(a, i, wrap(e, JNINODE, nodes[i]));
    return a;
}
static double first(jlong p, const char* n) {
    LOCK;
    auto& d = O(p)->v[n];
    return d.empty() ? 0 : d[0];
}
FN(jobject, UTILS, detachWithBestFacingCameraHelper)(JNIEnv* e, jobject, jobject, jobject target,
        jobjectArray originals, jobjectArray matrices, jobject camera, jlong duration, jfloat pitch) {
    LOCK;
    Obj* t = ref(e, target).get();
    sp r = std::make_shared<Obj>("DetachmentResult");
    for (jsize i = 0; i < e->GetArrayLength(originals); i++) {
        std::string label = ref(e, e->GetObjectArrayElement(originals, i))->label;
        r->helpers.push_back(detachedNode(t, label + " helper"));
        r->helpers.back()->v["transform"] = readFloats(e, (jfloatArray) e->GetObjectArrayElement(matrices, i));
        r->images.push_back(detachedNode(t, label + " image"));
    }
    r->backdrops.push_back(detachedNode(t, "backdrop"));
    sp d = std::make_shared<Obj>("AABBFitDriver");
    d->v = {{"pitch", {pitch, 0, 0}}, {"yaw", {0, 0, 0}}, {"zoom", {1, 0, 0}}, {"panning", {0, 0, 0, 0, 0}},
            {"allowsYawAndPitch", {1}}, {"duration", {double(duration)}}};
    ref(e, camera)->drivers.push_back(d);
    r->drivers.push_back(d);
    return wrap(e, "com/pelvalia/core/scenegraph/DetachmentResult", r);
}
FN(void, UTILS, clearDetachNode)(JNIEnv* e, jclass, jobject renderer) {
    LOCK;
    Obj* r = ref(e, renderer).get();
    std::vector<sp> kids = r->detach->kids;  // a copy, since unlink edits the list
    for (auto& k : kids) if (k->kind == "detached") unlink(k.get());
    auto& d = r->camera->drivers;
    d.erase(std::remove_if(d.begin(), d.end(), [](const sp& x) { return x->kind == "AABBFitDriver"; }), d.end());
}
DEL(RESULT)
FN(jobjectArray, RESULT, getHelperNodes)(JNIEnv* e, jobject, jlong p) { LOCK; return wrapNodes(e, O(p)->helpers); }
FN(jobjectArray, RESULT, getImageNodes)(JNIEnv* e, jobject, jlong p) { LOCK; return wrapNodes(e, O(p)->images); }
FN(jobjectArray, RESULT, getBackdropNodes)(JNIEnv* e, jobject, jlong p) { LOCK; return wrapNodes(e, O(p)->backdrops); }
FN(jobject, RESULT, getAABBFitDriver)(JNIEnv* e, jobject, jlong p) {
    LOCK;
    return wrap(e, "com/pelvalia/core/scenegraph/drivers/AABBFitDriver", O(p)->drivers[0]);
}
DEL(FIT)
SET(FIT, setPitch, FFZ)
SET(FIT, setYaw, FFZ)
SET(FIT, setZoom, FFZ)
SET(FIT, setPanning, (jfloat x, jfloat y, jfloat vx, jfloat vy, jboolean hold), x, y, vx, vy, hold)
SET(FIT, setAllowsYawAndPitch, Z1)
FN(jfloat, FIT, getPitch)(JNIEnv*, jobject, jlong p) { return first(p, "pitch"); }
FN(jfloat, FIT, getYaw)(JNIEnv*, jobject, jlong p) { return first(p, "yaw"); }
FN(jfloat, FIT, getZoom)(JNIEnv*, jobject, jlong p) { return first(p, "zoom"); }
FN(jboolean, FIT, allowsYawAndPitch)(JNIEnv*, jobject, jlong p) { return first(p, "allowsYawAndPitch") != 0; }
FN(jfloatArray, FIT, getPanning)(JNIEnv* e, jobject, jlong p) {
    LOCK;
    return floats(e, O(p)->v["panning"], 2);
}
