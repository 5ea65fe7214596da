// A stand-in for the app's backend (the server behind Constant.BASE_URL), for tests and the start
// command. It serves every APIService endpoint under http://127.0.0.1:PORT/api/ from in-memory
// state (StubState, seeded from seed.json). Every API answer is HTTP 200 with JSON computed from
// that state and the request, but for the one that a test's answerNext() sets.
// Nothing over HTTP makes a customer paid: only makePaid() does.
package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class StubServer(private val seedPath: String = StubState.seedPath()) {
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var state: StubState? = null
    private val answersNext = java.util.concurrent.ConcurrentHashMap<String, Pair<Int, String?>>()

    /** "http://127.0.0.1:PORT/api/", the value the app's BASE_URL must take. */
    val baseUrl: String
        get() = "http://127.0.0.1:${server?.address?.port ?: error("StubServer not started")}/api/"

    /** Loads a fresh state from the seed and listens on 127.0.0.1 (port 0 = any free port). */
    fun start(port: Int = 0) {
        check(server == null) { "StubServer already started" }
        state = StubState.load(seedPath)
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { exchange -> handle(exchange) }
        http.executor = pool
        server = http
        executor = pool
        http.start()
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    // ---- test-only, in-process calls (never reachable over HTTP) ----

    /** Makes this customer's subscription active, so check_subscription_status answers success. */
    fun makePaid(customerId: String) = withState {
        val c = it.user(customerId, PAID) ?: throw IllegalArgumentException("no customer with id $customerId")
        c.subscriptionActive = true
    }

    fun isPaid(customerId: String): Boolean = withState { it.user(customerId, PAID)?.subscriptionActive == true }

    fun customerIdOf(email: String): String? = withState { it.userByEmail(email, PAID)?.id }

    fun freeUserIdOf(email: String): String? = withState { it.userByEmail(email, FREE)?.id }

    /** The device token last sent for this user (empty when none was). */
    fun deviceTokenOf(userId: String): String? = withState { it.user(userId)?.deviceToken }

    /** Ids of the questions this user asked, oldest first. */
    fun questionIdsOf(userId: String): List<String> = withState { s -> s.questions.filter { it.userId == userId }.map { it.id } }

    /** The coach's answer: marks the question "answered", so it shows in question_answer/list. */
    fun answerQuestion(questionId: String, answer: String, videoIds: List<String> = emptyList()) = withState { s ->
        val q = s.questions.firstOrNull { it.id == questionId } ?: throw IllegalArgumentException("no question $questionId")
        q.answer = answer
        q.videoIds = videoIds
        q.status = ANSWERED
    }

    /**
     * The next request on [route] gets HTTP [status] with [body] (as text/html) in place of its answer;
     * a null [body] cuts the answer off after its headers, as a dropped connection would.
     */
    fun answerNext(route: String, status: Int = 500, body: String? = "") { answersNext[route] = status to body }

    private fun <T> withState(block: (StubState) -> T): T {
        val s = state ?: error("StubServer not started")
        return synchronized(s) { block(s) }
    }

    // ---- HTTP plumbing ----

    private class Upload(val fileName: String, val contentType: String, val bytes: ByteArray)

    private class Req(
        val route: String,
        val query: Map<String, String>,
        val fields: Map<String, String>,
        val files: Map<String, Upload>,
        val json: JsonElement?
    ) {
        fun has(name: String) = fields.containsKey(name) || query.containsKey(name)
        fun p(name: String): String = (fields[name] ?: query[name] ?: "").trim()
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val path = URLDecoder.decode(exchange.requestURI.rawPath, "UTF-8")
            if (!path.startsWith(API_PREFIX)) return send(exchange, 404, "text/plain", "not found".toByteArray())
            val route = path.removePrefix(API_PREFIX).trimEnd('/')
            val body = exchange.requestBody.readBytes()
            answersNext.remove(route)?.let { (status, text) ->
                if (text != null) return send(exchange, status, "text/html", text.toByteArray())
                exchange.sendResponseHeaders(status, 64)   // 64 bytes promised, none sent
                return try { exchange.close() } catch (_: java.io.IOException) { }
            }
            if (route.startsWith("uploads/")) {
                val bytes = withState { it.uploads[route.removePrefix("uploads/")] }
                return if (bytes == null) send(exchange, 404, "text/plain", "not found".toByteArray())
                else send(exchange, 200, "image/jpeg", bytes)
            }
            val req = parse(exchange, route, body)
            val answer = withState { dispatch(it, req) }
            if (answer == null) {
                val missing = obj("success" to false, "error" to "Unknown endpoint: $route")
                return send(exchange, 404, JSON_TYPE, gson.toJson(missing).toByteArray())
            }
            // A JsonObject answer keeps its null values (obj() answers leave them out).
            val json = if (answer is JsonObject) nullsGson.toJson(answer) else gson.toJson(answer)
            send(exchange, 200, JSON_TYPE, json.toByteArray(Charsets.UTF_8))
        } catch (e: Exception) {
            e.printStackTrace()
            val err = obj("success" to false, "error" to "Stub server error: ${e.message}")
            try { send(exchange, 200, JSON_TYPE, gson.toJson(err).toByteArray()) } catch (_: Exception) { }
        } finally {
            exchange.close()
        }
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }

    private fun parse(exchange: HttpExchange, route: String, body: ByteArray): Req {
        val query = decodePairs(exchange.requestURI.rawQuery ?: "")
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val mediaType = type.substringBefore(';').trim().lowercase()
        var fields: Map<String, String> = emptyMap()
        var files: Map<String, Upload> = emptyMap()
        var json: JsonElement? = null
        when {
            mediaType.startsWith("multipart/") -> {
                val boundary = Regex("boundary=\"?([^\";]+)\"?").find(type)?.groupValues?.get(1)
                    ?: throw IllegalArgumentException("multipart body without boundary")
                val parsed = parseMultipart(body, boundary)
                fields = parsed.first
                files = parsed.second
            }
            mediaType == "application/x-www-form-urlencoded" -> fields = decodePairs(String(body, Charsets.UTF_8))
            mediaType == "application/json" && body.isNotEmpty() ->
                json = JsonParser.parseString(String(body, Charsets.UTF_8))
        }
        return Req(route, query, fields, files, json)
    }

    /** "a=1&b=2", skipping empty pairs such as the leading one in "?&customer_id=42". */
    private fun decodePairs(raw: String): Map<String, String> {
        val out = LinkedHashMap<String, String>()
        for (pair in raw.split('&')) {
            if (pair.isEmpty()) continue
            val key = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
            val value = if (pair.contains('=')) URLDecoder.decode(pair.substringAfter('='), "UTF-8") else ""
            if (key.isNotEmpty()) out[key] = value
        }
        return out
    }

    /**
     * Splits a multipart body on its boundary. Each part's own headers are read only for the name,
     * the filename and the type; a part without a filename is text (OkHttp labels those
     * "multipart/form-data; charset=utf-8", which is not a nested multipart here).
     */
    private fun parseMultipart(body: ByteArray, boundary: String): Pair<Map<String, String>, Map<String, Upload>> {
        val fields = LinkedHashMap<String, String>()
        val files = LinkedHashMap<String, Upload>()
        val text = String(body, Charsets.ISO_8859_1)   // one char per byte, so file bytes survive
        for (chunk in text.split("--$boundary").drop(1)) {
            if (chunk.startsWith("--")) break
            val part = chunk.removePrefix("\r\n").removeSuffix("\r\n")
            val split = part.indexOf("\r\n\r\n")
            if (split < 0) continue
            val headers = part.substring(0, split).split("\r\n").associate {
                it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim()
            }
            val content = part.substring(split + 4).toByteArray(Charsets.ISO_8859_1)
            val disposition = headers["content-disposition"] ?: continue
            val name = Regex("(?:^|;)\\s*name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            if (fileName != null) files[name] = Upload(fileName, headers["content-type"] ?: "", content)
            else fields[name] = String(content, Charsets.UTF_8)
        }
        return fields to files
    }

    // ---- endpoints ----

    private fun dispatch(s: StubState, r: Req): Any? = when (r.route) {
        "customer/do_signup" -> signup(s, r, PAID)
        "freeuser/do_signup" -> signup(s, r, FREE)
        "customer/do_checkemail" -> checkEmail(s, r, PAID)
        "freeuser/do_checkemail" -> checkEmail(s, r, FREE)
        "customer/do_login" -> login(s, r)
        "customer/do_reset_pass" -> resetPassword(s, r)
        "customer/do_update" -> updateProfile(s, r)
        "customer/get_profile" -> getProfile(s, r)
        "customer/get_login_status" -> loginStatus(s, r)
        "customer/check_subscription_status" -> subscriptionStatus(s, r)
        "customer/get_countries" -> obj("success" to true, "data" to obj("countries" to s.countries.map { place(it) }))
        "customer/get_states" -> states(s, r)
        "customer/do_update_bank_details" -> bankOrNotification(s, r)
        "program_plan/get_program_category" -> categories(s.programCategories, program = true)
        "program_plan/get_workout_category" -> categories(s.workoutCategories, program = false)
        "program_plan/list" -> planPage(s, s.programs, r.p("program_type_id"), r, program = true)
        "program_plan/workout_list" -> planPage(s, s.workouts, r.p("workout_type_id"), r, program = false)
        "videos/get_all_videos" -> libraryPage(s, r)
        "videos/get_save_video" -> savedVideos(s, r)
        "videos/save_video" -> saveVideo(s, r)
        "videos/delete_save_video" -> deleteSavedVideo(s, r)
        "question_answer/counter" -> questionCounter(s, r)
        "question_answer/add" -> addQuestion(s, r)
        "question_answer/list" -> answerList(s, r)
        "tracking/save_tracking" -> saveTracking(s, r)
        "tracking/get_tracking_list" -> trackingList(s, r)
        "tracking/get_tracking_details" -> trackingDetails(s, r)
        "tracking/delete_tracking" -> deleteTracking(s, r)
        "tracking/create_custom_workout" -> createCustomWorkout(s, r)
        "tracking/get_custom_workout_list" -> customWorkoutList(s, r)
        "tracking/delete_custom_workout" -> deleteCustomWorkout(s, r)
        else -> null
    }

    // -- accounts --

    private fun signup(s: StubState, r: Req, type: String): Any {
        val email = r.p("email")
        if (!email.matches(EMAIL)) return fail("Please enter a valid email address.")
        if (r.p("password").isEmpty()) return fail("Password is required.")
        if (r.p("first_name").isEmpty()) return fail("First name is required.")
        if (s.userByEmail(email, type) != null) return fail("Your email id is already registered!")
        val dob = normalizeDob(r.p("dob")) ?: return fail("Invalid date of birth.")
        val u = StubUser().apply {
            id = s.newUserId(); userType = type; this.email = email; password = r.p("password")
            fbId = r.p("fb_id"); firstName = r.p("first_name"); lastName = r.p("last_name")
            gender = r.p("gender"); this.dob = dob; createdAt = now()
            if (type == PAID) subscriptionType = r.p("subscription_type")   // informational only, never "paid"
        }
        s.users.add(u)
        val data = if (type == PAID) obj("customer_id" to u.id, "id" to u.id, "email" to u.email)
        else obj("id" to u.id, "email" to u.email)
        return obj("success" to true, "message" to "Signup done successfully.", "data" to data)
    }

    /** success:true = the email is free; false plus "id" = it is registered (what LoginClickEvent reads). */
    private fun checkEmail(s: StubState, r: Req, type: String): Any {
        val email = r.p("email")
        val u = s.userByEmail(email, type)
        if (u != null) return obj("success" to false, "id" to u.id, "error" to "Your email id is already registered!")
        if (type == FREE && !email.matches(EMAIL)) return fail("Please enter a valid email address.")
        return obj("success" to true, "message" to "Email id is available.")
    }

    private fun login(s: StubState, r: Req): Any {
        val type = userType(r.p("user_type")) ?: PAID
        val u = s.userByEmail(r.p("email"), type) ?: return fail(MISMATCH)
        val fb = r.p("fb_id")
        val ok = if (fb.isNotEmpty()) u.fbId.isNotEmpty() && u.fbId == fb else u.password == r.p("password")
        if (!ok) return fail(MISMATCH)
        val data = obj("id" to u.id, "customer_id" to u.id, "email" to u.email, "first_name" to u.firstName,
            "last_name" to u.lastName, "user_type" to u.userType)
        return obj("success" to true, "message" to "Login successful.", "data" to data)
    }

    private fun resetPassword(s: StubState, r: Req): Any {
        val email = r.p("email")
        val u = s.userByEmail(email, PAID) ?: s.userByEmail(email, FREE)
            ?: return fail("This email id is not registered with us.")
        return obj("success" to true, "data" to "A link to reset your password has been sent to ${u.email}.")
    }

    private fun findUser(s: StubState, r: Req, idKey: String): StubUser? =
        s.user(r.p(idKey).ifEmpty { null }, userType(r.p("user_type")))

    private fun updateProfile(s: StubState, r: Req): Any {
        val u = findUser(s, r, "customer_id") ?: return fail("User not found.")
        // validate everything first, then apply, so a rejected update changes nothing
        val dob = if (r.has("dob")) normalizeDob(r.p("dob")) ?: return fail("Invalid date of birth.") else u.dob
        val country = if (r.has("country")) r.p("country") else u.country
        val state = if (r.has("state")) r.p("state") else u.state
        if (country.isNotEmpty() && s.country(country) == null) return fail("Unknown country.")
        if (state.isNotEmpty() && s.stateOf(country, state) == null) return fail("Unknown state for this country.")
        if (r.has("first_name") && r.p("first_name").isEmpty()) return fail("First name is required.")
        val unit = r.p("unit")
        if (r.has("unit") && unit.isNotEmpty() && unit != "kg" && unit != "lbs") return fail("Unit must be kg or lbs.")
        u.dob = dob; u.country = country; u.state = state
        if (r.has("first_name")) u.firstName = r.p("first_name")
        if (r.has("last_name")) u.lastName = r.p("last_name")
        if (r.has("gender")) u.gender = r.p("gender")
        if (r.has("height")) u.height = r.p("height")
        if (r.has("height_inc")) u.heightInc = r.p("height_inc")
        if (r.has("weight")) u.weight = r.p("weight")
        if (r.has("unit")) u.unit = unit
        if (r.has("city")) u.city = r.p("city")
        if (r.has("device_token")) u.deviceToken = r.p("device_token")
        r.files["profile_pic"]?.let { pic ->
            if (pic.bytes.isEmpty()) return fail("The profile picture is empty.")
            val ext = pic.fileName.substringAfterLast('.', "jpg").lowercase().ifEmpty { "jpg" }
            val name = s.newUploadName(u.id, ext)
            s.uploads.remove(u.profilePic)
            s.uploads[name] = pic.bytes
            u.profilePic = name
        }
        return obj("success" to true, "message" to "Profile updated successfully.", "data" to profile(s, u))
    }

    private fun getProfile(s: StubState, r: Req): Any {
        val u = findUser(s, r, "customer_id") ?: return fail("User not found.")
        return obj("success" to true, "assets_thumb_folder" to baseUrl + "uploads/", "data" to profile(s, u))
    }

    private fun profile(s: StubState, u: StubUser) = obj(
        "id" to u.id, "customer_id" to u.id, "user_type" to u.userType, "email" to u.email,
        "first_name" to u.firstName, "last_name" to u.lastName, "gender" to u.gender, "dob" to u.dob,
        "height" to u.height, "height_inc" to u.heightInc, "weight" to u.weight, "unit" to u.unit,
        "city" to u.city, "country" to u.country, "country_name" to (s.country(u.country)?.name ?: ""),
        "state" to u.state, "state_name" to (s.stateOf(u.country, u.state)?.name ?: ""),
        "profile_pic" to u.profilePic, "push_notification" to u.pushNotification,
        "new_feature_update" to u.newFeatureUpdate, "subscription_type" to u.subscriptionType,
        "subscription_status" to if (u.userType == PAID && u.subscriptionActive) "active" else "inactive",
        "created_at" to u.createdAt
    )

    private fun loginStatus(s: StubState, r: Req): Any {
        val u = findUser(s, r, "customer_id") ?: return fail("User not found.")
        return obj("success" to true, "data" to obj("customer_id" to u.id, "user_type" to u.userType))
    }

    private fun subscriptionStatus(s: StubState, r: Req): Any {
        val c = s.user(r.p("customer_id"), PAID) ?: return fail("Customer not found.")
        if (!c.subscriptionActive) return fail("Your subscription is not active.")
        return obj("success" to true, "data" to obj("customer_id" to c.id, "subscription_status" to "active",
            "subscription_type" to c.subscriptionType))
    }

    private fun states(s: StubState, r: Req): Any {
        val c = s.country(r.p("country_id"))
            ?: return obj("success" to false, "error" to "Unknown country.", "data" to obj("countries" to emptyList<Any>()))
        return obj("success" to true, "data" to obj("countries" to c.states.map { place(it) }))
    }

    private fun place(p: Place) = obj("id" to p.id, "name" to p.name)

    private fun bankOrNotification(s: StubState, r: Req): Any {
        val u = findUser(s, r, "customer_id") ?: return fail("User not found.")
        if (r.has("push_notification")) {
            val push = r.p("push_notification")
            val feature = if (r.has("new_feature_update")) r.p("new_feature_update") else u.newFeatureUpdate
            if (push != "Y" && push != "N") return fail("push_notification must be Y or N.")
            u.pushNotification = push
            u.newFeatureUpdate = feature
            return obj("success" to true, "message" to "Notification settings updated.",
                "data" to obj("push_notification" to push, "new_feature_update" to feature))
        }
        if (r.has("card_number")) {
            val number = r.p("card_number").replace(" ", "")
            val month = r.p("exp_month").toIntOrNull()
            if (!number.matches(Regex("\\d{12,19}"))) return fail("Invalid card number.")
            if (month == null || month !in 1..12 || r.p("exp_year").toIntOrNull() == null) return fail("Invalid expiry date.")
            if (!r.p("cvv_number").matches(Regex("\\d{3,4}"))) return fail("Invalid CVV.")
            u.cardName = r.p("name_on_card")
            u.cardLast4 = number.takeLast(4)   // nothing else of the card is kept
            return obj("success" to true, "message" to "Card details updated.",
                "data" to obj("name_on_card" to u.cardName, "card_last4" to u.cardLast4))
        }
        return fail("Nothing to update.")
    }

    // -- programs, workouts, library --

    private fun categories(list: List<Category>, program: Boolean): Any = obj(
        "success" to true, "assets_folder" to baseUrl + "assets/", "assets_thumb_folder" to baseUrl + "assets/thumb/",
        "data" to list.mapIndexed { i, c ->
            if (program) obj("token" to "pc${c.id}", "id" to c.id, "parent_id" to "0", "name" to c.name,
                "image" to c.image, "difficulty" to c.difficulty, "status" to "1", "is_deleted" to c.isDeleted,
                "created_on" to c.createdOn, "created_by" to "1", "updated_on" to c.createdOn, "updated_by" to "1")
            else obj("id" to c.id, "training_id" to c.id, "pt_order" to (i + 1).toString(), "training_type" to "workout",
                "status" to "1", "name" to c.name, "image" to c.image, "difficulty" to c.difficulty,
                "created_on" to c.createdOn, "updated_on" to c.createdOn, "created_by" to "1", "updated_by" to "1",
                "is_deleted" to c.isDeleted)
        })

    /** One page of a category's programs or workouts; a page past the end is success:false without data. */
    private fun planPage(s: StubState, all: List<Plan>, categoryId: String, r: Req, program: Boolean): Any {
        val cats = if (program) s.programCategories else s.workoutCategories
        val cat = cats.firstOrNull { it.id == categoryId }
        val page = page(r)
        val items = all.filter { it.categoryId == categoryId }.drop((page - 1) * PLAN_PAGE).take(PLAN_PAGE)
        val docs = baseUrl + "docs/"
        if (cat == null) return obj("success" to false, "doc_folder" to docs, "error" to "Unknown category.")
        if (items.isEmpty()) return obj("success" to false, "doc_folder" to docs, "error" to "No more records.")
        return obj("success" to true, "doc_folder" to docs, "data" to items.map { plan(s, it, cat, program) })
    }

    private fun plan(s: StubState, p: Plan, cat: Category, program: Boolean) = obj(
        "id" to p.id, "name" to p.name, "file_name" to p.fileName,
        "program_type_id" to if (program) cat.id else "", "program_type_name" to if (program) cat.name else "",
        "program_type_difficulty" to cat.difficulty, "work_type_id" to if (program) "" else cat.id,
        "training_type" to p.trainingType.ifEmpty { if (program) "program" else "workout" },
        "status" to "1", "is_deleted" to "0", "created_by" to "1", "created_on" to p.createdOn,
        "updated_by" to "1", "updated_on" to p.createdOn,
        "video_info" to p.videos.mapNotNull { planVideo(s, it) },
        "day_info" to p.days.map { d ->
            obj("id" to d.id, "program_plan_id" to p.id, "day" to d.day, "warmup" to d.warmup,
                "workout" to d.workout, "cooldown" to d.cooldown,
                "video" to d.videos.joinToString(",") { it.videoId },
                "video_info" to d.videos.mapNotNull { planVideo(s, it) })
        })

    private fun planVideo(s: StubState, pv: PlanVideo): Map<String, Any?>? {
        val v = s.video(pv.videoId) ?: return null
        return video(v) + mapOf("program_desc" to pv.programDesc, "program_reps" to pv.programReps,
            "program_sets" to pv.programSets)
    }

    /** The library fields every video answer carries (tags as an array). */
    private fun video(v: LibraryVideo): Map<String, Any?> = obj(
        "id" to v.videoId, "video_id" to v.videoId, "token" to v.token, "tree_id" to v.treeId, "title" to v.title,
        "tags" to v.tags, "body_group" to v.bodyGroup, "muscles_targeted" to v.musclesTargeted, "sets" to v.sets,
        "reps" to v.reps, "difficulty" to v.difficulty, "description" to v.description, "duration" to v.duration,
        "video_frame" to url(v.videoFrame, "assets/"), "video_url" to url(v.videoUrl, ""),
        "published_p" to v.publishedP, "created_date" to v.createdDate)

    private fun url(value: String, dir: String) =
        if (value.isEmpty() || value.startsWith("http://") || value.startsWith("https://")) value else baseUrl + dir + value

    /** Library pages include the unpublished video (published_p 0); the app hides it itself. */
    private fun libraryPage(s: StubState, r: Req): Any {
        val items = s.library.drop((page(r) - 1) * LIBRARY_PAGE).take(LIBRARY_PAGE)
        if (items.isEmpty()) return fail("No more videos.")
        return obj("success" to true, "data" to items.map { video(it) })
    }

    private fun savedVideos(s: StubState, r: Req): Any {
        val c = s.user(r.p("customer_id")) ?: return fail("User not found.")
        val rows = s.savedVideos.filter { it.customerId == c.id }.mapNotNull { sv ->
            s.video(sv.videoId)?.let { video(it) + mapOf("id" to sv.id, "customer_id" to sv.customerId) }
        }
        // With none saved, data is null: the app shows "No videos available" only then.
        if (rows.isEmpty()) return JsonObject().apply {
            addProperty("success", false); addProperty("error", "No saved videos."); add("data", JsonNull.INSTANCE)
        }
        return obj("success" to true, "data" to rows)
    }

    private fun saveVideo(s: StubState, r: Req): Any {
        val c = s.user(r.p("customer_id")) ?: return fail("User not found.")
        val v = s.video(r.p("video_id")) ?: return fail("Video not found.")
        if (s.savedVideos.any { it.customerId == c.id && it.videoId == v.videoId }) return fail("The video has been already saved")
        val sv = SavedVideo(s.newSavedId(), c.id, v.videoId, now())
        s.savedVideos.add(sv)
        return obj("success" to true, "message" to "Video saved.", "data" to obj("id" to sv.id, "video_id" to sv.videoId))
    }

    private fun deleteSavedVideo(s: StubState, r: Req): Any {
        val sv = s.savedVideos.firstOrNull { it.id == r.p("id") } ?: return fail("This saved video was not found.")
        s.savedVideos.remove(sv)
        return obj("success" to true, "message" to "Video removed from saved videos.")
    }

    // -- questions and answers --

    private fun questionCounter(s: StubState, r: Req): Any {
        val u = s.user(r.p("user_id")) ?: return obj("success" to false, "counter" to "0", "error" to "User not found.")
        val left = s.remainingQuestions(u.id)
        if (left == 0) return obj("success" to false, "counter" to "0", "error" to "You have used all your questions for this month.")
        return obj("success" to true, "counter" to left.toString())
    }

    private fun addQuestion(s: StubState, r: Req): Any {
        val u = s.user(r.p("user_id")) ?: return fail("User not found.")
        val text = r.p("question")
        if (text.isEmpty()) return fail("Please type your question.")
        if (text.length > 255) return fail("A question can have at most 255 characters.")
        if (s.remainingQuestions(u.id) == 0) return fail("You have used all your questions for this month.")
        val q = Question().apply {
            id = s.newQuestionId(); userId = u.id; question = text; status = PENDING; createdAt = now()
        }
        s.questions.add(q)
        return obj("success" to true, "message" to "Question submitted.", "question" to q.question,
            "data" to obj("id" to q.id, "question" to q.question, "status" to q.status))
    }

    /** All questions (or one user's, if user_id is given), newest first; the app shows only "answered". */
    private fun answerList(s: StubState, r: Req): Any {
        val userId = r.p("user_id")
        val rows = s.questions.filter { userId.isEmpty() || it.userId == userId }
            .sortedWith(compareByDescending<Question> { it.createdAt }.thenByDescending { it.id.toIntOrNull() ?: 0 })
        if (rows.isEmpty()) return fail("No questions found.")
        return obj("success" to true, "data" to rows.map { q ->
            val asker = s.user(q.userId)
            obj("id" to q.id, "user_id" to q.userId,
                "user_name" to listOfNotNull(asker?.firstName, asker?.lastName).joinToString(" ").trim(),
                "question" to q.question, "answer" to q.answer, "video_id" to q.videoIds.joinToString(","),
                "status" to q.status, "created_at" to q.createdAt,
                "video_data" to q.videoIds.mapNotNull { s.video(it) }.map { video(it) })
        })
    }

    // -- tracking --

    /** The body is JSON; the answer's success is a string, as getResponse declares it. */
    private fun saveTracking(s: StubState, r: Req): Any {
        fun no(msg: String) = obj("success" to "false", "error" to msg)
        val body = r.json as? JsonObject ?: return no("Expected a JSON object body.")
        val u = s.user(str(body, "user_id")) ?: return no("User not found.")
        val duration = str(body, "tracking_duration")
        if (!duration.matches(Regex("\\d+"))) return no("tracking_duration must be whole seconds.")
        val start = parseStart(str(body, "tracking_start_time")) ?: return no("tracking_start_time must be yyyy-MM-dd HH:mm.")
        val exercises = (body.get("tracking_exercises") as? JsonArray)?.mapNotNull { it as? JsonObject }.orEmpty()
        if (exercises.isEmpty()) return no("Please log your exercise set")
        val tracked = exercises.map { e ->
            val sets = (e.get("sets") as? JsonArray)?.mapNotNull { it as? JsonObject }.orEmpty()
                .map { TrackedSet(str(it, "weight"), str(it, "reps"), str(it, "notes_text")) }
            // Tags are kept as sent (blank ones dropped), so spaces a client leaves in show in the answers.
            val tags = (e.get("tags") as? JsonArray)?.mapNotNull { t -> t.takeIf { it.isJsonPrimitive }?.asString }
                .orEmpty().filter { it.isNotBlank() }
            TrackedExercise(s.newExerciseId(), str(e, "from_exercise_id"), str(e, "title"),
                strOrNull(e, "body_group"), strOrNull(e, "muscles_targeted"), tags, sets)
        }
        if (tracked.any { it.sets.isEmpty() }) return no("Every exercise needs at least one logged set.")
        val session = TrackingSession(s.newSessionId(), u.id, str(body, "tracking_name").ifEmpty { "Workout" },
            str(body, "from_workout_id"), duration, start, tracked)
        s.sessions.add(session)
        return obj("success" to "true", "message" to "Tracking details saved.",
            "data" to obj("tracking_id" to session.id, "tracking_name" to session.name))
    }

    private fun userSessions(s: StubState, userId: String) =
        s.sessions.filter { it.userId == userId }.sortedByDescending { it.id.toInt() }

    private fun trackingList(s: StubState, r: Req): Any {
        val u = s.user(r.p("user_id")) ?: return fail("User not found.")
        val rows = userSessions(s, u.id)
        if (rows.isEmpty()) return fail("No tracking data found.")
        return obj("success" to true, "data" to rows.map { t ->
            obj("tracking_id" to t.id, "tracking_name" to t.name, "date" to day(t.start), "time" to clock(t.start),
                "tracking_duration" to t.duration, "tracking_start_time" to startText(t.start))
        })
    }

    /** With a tracking_id key: that session as an object. Without it: every session as an array (CSV). */
    private fun trackingDetails(s: StubState, r: Req): Any {
        val u = s.user(r.p("user_id")) ?: return fail("User not found.")
        if (r.has("tracking_id")) {
            val t = s.sessions.firstOrNull { it.id == r.p("tracking_id") && it.userId == u.id }
                ?: return fail("No tracking details found.")
            return obj("success" to true, "data" to sessionDetails(t))
        }
        val rows = userSessions(s, u.id)
        if (rows.isEmpty()) return fail("No tracking data found.")
        return obj("success" to true, "data" to rows.map { t ->
            sessionDetails(t) + mapOf("date" to day(t.start), "time" to clock(t.start),
                "tracking_start_time" to startText(t.start))
        })
    }

    /** Tags are one ", "-joined string here, unlike the other answers. */
    private fun sessionDetails(t: TrackingSession) = obj(
        "tracking_id" to t.id, "tracking_name" to t.name, "tracking_duration" to t.duration,
        "from_workout_id" to t.fromWorkoutId,
        "tracking_exercise" to t.exercises.map { e ->
            obj("tracking_exercise_id" to e.id, "from_exercise_id" to e.fromExerciseId, "title" to e.title,
                "body_group" to e.bodyGroup, "muscles_targeted" to e.musclesTargeted,
                "tags" to e.tags.joinToString(", "),
                "sets" to e.sets.map { obj("weight" to it.weight, "reps" to it.reps, "notes_text" to it.notes) })
        })

    private fun deleteTracking(s: StubState, r: Req): Any {
        val t = s.sessions.firstOrNull { it.id == r.p("tracking_id") && it.userId == r.p("user_id") }
            ?: return fail("Workout not found.")
        s.sessions.remove(t)
        return obj("success" to true, "message" to "Workout deleted successfully.")
    }

    private fun createCustomWorkout(s: StubState, r: Req): Any {
        val u = s.user(r.p("created_by")) ?: return fail("User not found.")
        val title = r.p("title")
        if (title.isEmpty()) return fail("Please type your workout name")
        val ids = r.fields.entries
            .mapNotNull { (k, v) -> INDEXED_ID.matchEntire(k)?.groupValues?.get(1)?.toInt()?.let { it to v.trim() } }
            .sortedBy { it.first }.map { it.second }
        if (ids.isEmpty()) return fail("Please add any one exercises")
        ids.firstOrNull { s.video(it) == null }?.let { return fail("Unknown exercise id $it.") }
        val w = CustomWorkout(s.newCustomId(), u.id, title, ids)
        s.customWorkouts.add(w)
        return obj("success" to true, "message" to "Custom workout created successfully.")
    }

    /** Exercises are the library records of the chosen ids (tags as an array here). */
    private fun customWorkoutList(s: StubState, r: Req): Any {
        val u = s.user(r.p("user_id")) ?: return fail("User not found.")
        val rows = s.customWorkouts.filter { it.userId == u.id }
        if (rows.isEmpty()) return fail("No Custom workout list available.")
        return obj("success" to true, "data" to rows.map { w ->
            obj("custom_workout_id" to w.id, "custom_workout_title" to w.title,
                "exercises" to w.videoIds.mapNotNull { s.video(it) }.map { v ->
                    obj("id" to v.videoId, "title" to v.title, "tags" to v.tags, "body_group" to v.bodyGroup,
                        "muscles_targeted" to v.musclesTargeted, "sets" to v.sets, "reps" to v.reps)
                })
        })
    }

    private fun deleteCustomWorkout(s: StubState, r: Req): Any {
        val w = s.customWorkouts.firstOrNull { it.id == r.p("custom_workout_id") && it.userId == r.p("user_id") }
            ?: return fail("Custom workout not found.")
        s.customWorkouts.remove(w)
        return obj("success" to true, "message" to "Workout deleted successfully.")
    }

    // ---- small helpers ----

    private fun page(r: Req) = maxOf(1, r.p("page").toIntOrNull() ?: 1)

    private fun userType(v: String) = v.takeIf { it == PAID || it == FREE }

    private fun str(o: JsonObject, key: String): String =
        o.get(key)?.takeIf { it.isJsonPrimitive }?.asString?.trim() ?: ""

    private fun strOrNull(o: JsonObject, key: String): String? =
        o.get(key)?.takeIf { it.isJsonPrimitive }?.asString

    /** "yyyy-MM-dd" or "MM-dd-yyyy" to "yyyy-MM-dd"; "" and "0000-00-00" to ""; anything else null. */
    private fun normalizeDob(v: String): String? {
        if (v.isEmpty() || v == "0000-00-00") return ""
        for (pattern in listOf("yyyy-MM-dd", "MM-dd-yyyy")) {
            if (!v.matches(Regex(pattern.replace(Regex("[yMd]"), "\\\\d")))) continue
            val f = SimpleDateFormat(pattern, Locale.ENGLISH).apply { isLenient = false }
            try { return SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(f.parse(v)) } catch (_: ParseException) { }
        }
        return null
    }

    private fun parseStart(v: String): Date? {
        for (pattern in listOf("yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss")) {
            val f = SimpleDateFormat(pattern, Locale.ENGLISH).apply { isLenient = false }
            try { if (v.length == pattern.length) return f.parse(v) } catch (_: ParseException) { }
        }
        return null
    }

    private fun fmt(pattern: String, d: Date) = SimpleDateFormat(pattern, Locale.ENGLISH).format(d)
    private fun day(d: Date) = fmt("yyyy-MM-dd", d)
    private fun clock(d: Date) = fmt("hh:mm a", d)
    private fun startText(d: Date) = fmt("yyyy-MM-dd hh:mm a", d)
    private fun now() = fmt("yyyy-MM-dd HH:mm:ss", Date())

    private fun fail(msg: String) = obj("success" to false, "error" to msg)

    /** An ordered JSON object; null values are left out when written. */
    private fun obj(vararg pairs: Pair<String, Any?>): Map<String, Any?> = linkedMapOf(*pairs)

    private companion object {
        const val API_PREFIX = "/api/"
        const val JSON_TYPE = "application/json; charset=utf-8"
        const val PAID = "paiduser"
        const val FREE = "freeuser"
        const val ANSWERED = "answered"   // equals the app's R.string.answered
        const val PENDING = "pending"
        const val MISMATCH = "Your email and password does not match."
        const val PLAN_PAGE = 2
        const val LIBRARY_PAGE = 4
        val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        val INDEXED_ID = Regex("tracking_exercise_id\\[(\\d+)]")
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val nullsGson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()
    }
}

/** Runs the stub alone: `StubServerMain [port]` (default 8089) until the process is killed. */
object StubServerMain {
    @JvmStatic
    fun main(args: Array<String>) {
        val port = args.firstOrNull()?.toIntOrNull() ?: 8089
        val server = StubServer()
        server.start(port)
        Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
        println("Stub backend listening at ${server.baseUrl} (seed: ${StubState.seedPath()})")
        Thread.currentThread().join()
    }
}
