// A stand-in for the app's backend, for tests and the start command: the in-memory state that
// StubServer answers from. It is seeded from stubs/server/seed.json (or the file named by the
// system property stub.seed) and changed only by the server's requests and the test-only calls.
package stubs.server

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A free user ("freeuser") or a customer ("paiduser"). Field names map to snake_case seed keys. */
class StubUser {
    var id = ""
    var userType = ""
    var email = ""
    var password = ""
    var fbId = ""
    var firstName = ""
    var lastName = ""
    var gender = ""
    var dob = ""            // yyyy-MM-dd or ""
    var height = ""
    var heightInc = ""
    var weight = ""
    var unit = ""
    var city = ""
    var country = ""        // country id
    var state = ""          // state id
    var profilePic = ""     // file name under <base>uploads/
    var pushNotification = "Y"
    var newFeatureUpdate = "Y"
    var deviceToken = ""
    var subscriptionType = ""
    var cardName = ""
    var cardLast4 = ""
    var createdAt = ""

    /** Only StubServer.makePaid sets this; @Transient keeps the seed file from setting it. */
    @Transient
    var subscriptionActive = false
}

class Place {
    var id = ""
    var name = ""
    var states: List<Place> = emptyList()
}

class LibraryVideo {
    var videoId = ""
    var token = ""
    var treeId = ""
    var title = ""
    var tags: List<String> = emptyList()
    var bodyGroup = ""
    var musclesTargeted = ""
    var sets = ""
    var reps = ""
    var difficulty = ""
    var description = ""
    var duration = ""       // HH:MM:SS
    var videoFrame = ""     // relative to <base>assets/ unless absolute
    var videoUrl = ""       // relative to <base> unless absolute; carries a ?query
    var publishedP = 1
    var createdDate = ""    // yyyy-MM-dd HH:mm:ss
}

class Category {
    var id = ""
    var name = ""
    var image = ""
    var difficulty = ""
    var isDeleted = "0"
    var createdOn = ""
}

/** One video of a program or workout, with the plan's own description, reps and sets. */
class PlanVideo {
    var videoId = ""
    var programDesc = ""
    var programReps = ""
    var programSets = ""
}

class PlanDay {
    var id = ""
    var day = ""
    var warmup = ""
    var workout = ""
    var cooldown = ""
    var videos: List<PlanVideo> = emptyList()
}

/** A program (in a program category) or a workout (in a workout category). */
class Plan {
    var id = ""
    var categoryId = ""
    var name = ""
    var fileName = ""
    var trainingType = ""
    var createdOn = ""
    var videos: List<PlanVideo> = emptyList()
    var days: List<PlanDay> = emptyList()
}

class Question {
    var id = ""
    var userId = ""
    var question = ""
    var answer = ""
    var videoIds: List<String> = emptyList()
    var status = ""         // "pending" or "answered"
    var createdAt = ""      // yyyy-MM-dd HH:mm:ss
}

class SavedVideo(val id: String, val customerId: String, val videoId: String, val createdAt: String)

class TrackedSet(val weight: String, val reps: String, val notes: String)

class TrackedExercise(
    val id: String, val fromExerciseId: String, val title: String, val bodyGroup: String?,
    val musclesTargeted: String?, val tags: List<String>, val sets: List<TrackedSet>
)

class TrackingSession(
    val id: String, val userId: String, val name: String, val fromWorkoutId: String,
    val duration: String, val start: Date, val exercises: List<TrackedExercise>
)

class CustomWorkout(val id: String, val userId: String, val title: String, val videoIds: List<String>)

/** The shape of seed.json. */
class SeedFile {
    var questionAllowancePerMonth = 3
    var countries: List<Place> = emptyList()
    var users: List<StubUser> = emptyList()
    var libraryVideos: List<LibraryVideo> = emptyList()
    var programCategories: List<Category> = emptyList()
    var programs: List<Plan> = emptyList()
    var workoutCategories: List<Category> = emptyList()
    var workouts: List<Plan> = emptyList()
    var questions: List<Question> = emptyList()
}

/** All state. Callers hold the monitor of this object while they read or change it. */
class StubState(seed: SeedFile) {
    val questionAllowance = seed.questionAllowancePerMonth
    val countries: List<Place> = seed.countries
    val users: MutableList<StubUser> = seed.users.toMutableList()
    val library: List<LibraryVideo> = seed.libraryVideos
    val programCategories: List<Category> = seed.programCategories
    val programs: List<Plan> = seed.programs
    val workoutCategories: List<Category> = seed.workoutCategories
    val workouts: List<Plan> = seed.workouts
    val questions: MutableList<Question> = seed.questions.toMutableList()
    val savedVideos = mutableListOf<SavedVideo>()
    val sessions = mutableListOf<TrackingSession>()
    val customWorkouts = mutableListOf<CustomWorkout>()
    val uploads = mutableMapOf<String, ByteArray>()

    private var nextUserId = nextAfter(users.map { it.id }, 100)
    private var nextQuestionId = nextAfter(questions.map { it.id }, 0)
    private var nextSavedId = 1
    private var nextSessionId = 1
    private var nextExerciseId = 1
    private var nextCustomId = 1
    private var nextUploadNo = 1

    fun newUserId() = (nextUserId++).toString()
    fun newQuestionId() = (nextQuestionId++).toString()
    fun newSavedId() = (nextSavedId++).toString()
    fun newSessionId() = (nextSessionId++).toString()
    fun newExerciseId() = (nextExerciseId++).toString()
    fun newCustomId() = (nextCustomId++).toString()
    fun newUploadName(userId: String, ext: String) = "profile_${userId}_${nextUploadNo++}.$ext"

    fun user(id: String?, type: String? = null): StubUser? =
        users.firstOrNull { it.id == id && (type == null || it.userType == type) }

    fun userByEmail(email: String, type: String): StubUser? =
        users.firstOrNull { it.userType == type && it.email.equals(email.trim(), ignoreCase = true) }

    fun video(videoId: String?): LibraryVideo? = library.firstOrNull { it.videoId == videoId }

    fun country(id: String?): Place? = countries.firstOrNull { it.id == id }

    fun stateOf(countryId: String?, stateId: String?): Place? =
        country(countryId)?.states?.firstOrNull { it.id == stateId }

    /** Questions the user asked in the current calendar month count against the allowance. */
    fun remainingQuestions(userId: String): Int {
        val month = SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(Date())
        val used = questions.count { it.userId == userId && it.createdAt.startsWith(month) }
        return maxOf(0, questionAllowance - used)
    }

    companion object {
        const val SEED_PROPERTY = "stub.seed"
        const val DEFAULT_SEED = "stubs/server/seed.json"

        private val seedGson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()

        fun seedPath(): String = System.getProperty(SEED_PROPERTY) ?: DEFAULT_SEED

        /** Reads the seed; JsonParser is lenient, so the file's leading // comment is allowed. */
        fun load(path: String = seedPath()): StubState {
            val file = File(path)
            require(file.isFile) {
                "seed file not found: ${file.absolutePath} (run from the project root or set -D$SEED_PROPERTY=<path>)"
            }
            val tree = file.reader(Charsets.UTF_8).use { JsonParser.parseReader(it) }
            return StubState(seedGson.fromJson(tree, SeedFile::class.java))
        }

        private fun nextAfter(ids: List<String>, floor: Int): Int =
            (ids.mapNotNull { it.toIntOrNull() } + floor).maxOrNull()!! + 1
    }
}
